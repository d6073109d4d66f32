/*
 * Bridge object that page script in a WebView calls to open a form or to report a marker click to
 * the atom's document.
 */
package com.bralador.pqbos.topsmartatom.control.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.define.EVS_TYPE;

public class WebMapAppInterface {
    Context mContext;
    Activity activity;
    Atom atom;

    public WebMapAppInterface(Context context, Atom atom) {
        mContext = context;
        // Requires the document's activity context to be an Activity, which is later used to post
        // work to the UI thread.
        activity = (Activity) atom.getDocument().getActivityCtx();
        this.atom = atom;
    } // End WebMapAppInterface constructor

    @JavascriptInterface
    public void openQPMFile(final String strAction, final String strParams) {
        // Acts only when the action contains @path in any letter case; any other action is
        // ignored.
        if (strAction.toLowerCase().contains("@path")) {
            if(atom != null && atom.getDocument() != null) {
                atom.getDocument().openMapChildForm(strAction, strParams);
            } else {
                Toast.makeText(mContext, "Cannot Connect OpenFile!", Toast.LENGTH_SHORT).show();
            }
        }
    } // End openQPMFile method

    @JavascriptInterface
    public void clickMaker(double latitude, double longtitude, String markerTitle) {
        // The click reaches the script action as three strings: latitude, longitude and title.
        final String param[] = {String.valueOf(latitude), String.valueOf(longtitude), markerTitle};
        // Bridge methods run on a WebView background thread, so the script action is posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(atom != null && atom.getDocument() != null) {
                    if(-1 != atom.getDocument().executeScriptAction(atom.getScriptIndex(), EVS_TYPE.EVS_A_MARKER_CLICK,
                            param, true)) {
                        Log.i("MapView", "MapView EVS_TYPE.EVS_A_MARKER_CLICK script execution");
                    }
                } // End if
            }
        });
    } // End clickMaker method
}
