/*
 * Response holder whose object payload is a Columnobject carrying two lists of Columnitem,
 * unorderlist and orderList.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

public class ColumnEntity extends RootEntity {

    private Columnobject object;

    public Columnobject getObject() {
        return object;
    }

    public void setObject(Columnobject object) {
        this.object = object;
    }

    /**
     * Implements Serializable, as Columnitem does, so the payload's own types fit Java
     * serialization.
     */
    public static class Columnobject implements Serializable {


        /**
         * The two names differ in case (unorderlist versus orderList), so any name-based mapping
         * must match each spelling exactly.
         */
        private List<Columnitem> unorderlist;
        private List<Columnitem> orderList;

        public List<Columnitem> getUnorderlist() {
            return unorderlist;
        }

        public void setUnorderlist(List<Columnitem> unorderlist) {
            this.unorderlist = unorderlist;
        }

        public List<Columnitem> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<Columnitem> orderList) {
            this.orderList = orderList;
        }
    }
}
