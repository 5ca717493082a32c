/*
 * Base status fields shared by the entities that extend it, all made Serializable through it; the
 * fields are public, so code may read or write them directly, and success is reached only through
 * its field.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;

public class RootEntity implements Serializable
{
    public boolean breturn;
    public String errorinfo;
    public int iretrun;
    public boolean success;

    public boolean isBreturn()
    {
        return breturn;
    }

    public void setBreturn(boolean breturn)
    {
        this.breturn = breturn;
    }

    public String getErrorinfo()
    {
        return errorinfo;
    }

    public void setErrorinfo(String errorinfo)
    {
        this.errorinfo = errorinfo;
    }

    public int getIretrun()
    {
        return iretrun;
    }

    public void setIretrun(int iretrun)
    {
        this.iretrun = iretrun;
    }


}
