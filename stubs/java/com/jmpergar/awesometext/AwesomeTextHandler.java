// Stands in for AwesomeText (com.jmpergar.awesometext.AwesomeTextHandler): only the renderer interface the app implements.
package com.jmpergar.awesometext;

import android.content.Context;
import android.view.View;

public class AwesomeTextHandler {
    /** Builds the view drawn in place of a matched span of text. */
    public interface ViewSpanRenderer {
        View getView(String text, Context context);
    }
}
