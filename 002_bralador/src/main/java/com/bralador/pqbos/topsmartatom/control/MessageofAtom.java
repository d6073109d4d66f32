/*
 * Image button that shows the mail icon for type 0 and the SMS icon for any other type, over the
 * two small-button background drawables.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

public class MessageofAtom extends ImageButton {
    public MessageofAtom(Context context, int nType) {
        super(context);
        GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (nType == 0)
            setImageResource(R.drawable.message_atom_mail);
        else
            setImageResource(R.drawable.message_atom_sms);
    }
}
