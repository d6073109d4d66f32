/*
 * Shows an e-book text atom as a TextView inside a frame layout. The TextView is filled from a
 * RichTextAtomView built from the attribute's RTF and XML paths, and an EditText is swapped in for
 * editing. The constructor builds the views, writes the initial text back into the atom, and
 * applies the attribute's brush as the background. textDataforhold keeps the last spanned text, so
 * createImageView and the wave animation can still use it when the rich view's builder is null.
 * onDraw has the rich view draw itself, then drives typing, wave or masking animation from the
 * atom's state.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topanimation.animation.custom.SmartBookAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextTypingAnimation;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

public class EBookTextofAtom extends FrameLayout implements TouchControl, ShapeControl {

    public EBookText m_EBookTextAtom;
    private Context m_objContext;
    private RichTextAtomView m_wndView;
    private TextView m_textView;
    private EditText m_EditView;
    private EBookTextAttrib m_objAttrib;
    private String m_strValue = null;
    private boolean m_drawOutline = false;
    private ObjectPen m_objPen = null;
    private SpannableStringBuilder textDataforhold;


    public EBookTextofAtom(Context context, EBookText atom) {
        super(context);

        m_objContext = context;
        m_EBookTextAtom = atom;

        // The attribute must be set before createImageView, which reads its RTF paths and bound
        // info, and createImageView must run before m_wndView is read on the next line.
        m_objAttrib = (EBookTextAttrib) atom.getAttrib();
        createImageView(context);
        m_strValue = m_wndView.getText().toString();
        m_EBookTextAtom.setValue(m_strValue);

        int key = m_objAttrib.getBrushKey();
        // The brush colour is applied first and then replaced by TRANSPARENT when brush fill is
        // off, so the background ends up as either the brush colour or nothing.
        super.setBackgroundColor(m_objAttrib.getBrush(key).getColor().getRGB());

        if (!m_objAttrib.isBrushFill()) {
            super.setBackgroundColor(Color.TRANSPARENT);
        }

        m_drawOutline = m_objAttrib.isPenFill();
        if (m_drawOutline) {
            // m_objPen is set only when pen fill is on; otherwise it stays null.
            key = m_objAttrib.getPenKey();
            m_objPen = m_objAttrib.getPen(key);
        }
        m_EditView = new EditText(context);

    }

    /**
     * The first call builds the rich view and keeps its text in textDataforhold. Later calls reuse
     * the view and fall back to the held text when its builder is null. Each call replaces the
     * TextView.
     */
    public void createImageView(Context context) {
        // Removing the previous TextView first means repeated calls leave one TextView child, not
        // a stack of them.
        removeView(m_textView);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (m_wndView == null) {
            m_wndView = new RichTextAtomView(context, m_objAttrib.getRTFpath(), m_objAttrib.getRTFXMLpath(), m_EBookTextAtom.getFontPath(), getFontScale(), m_EBookTextAtom.getRTFRect(), m_EBookTextAtom);
            m_textView = new TextView(context);
            m_textView.setText(m_wndView.getStringBuilder());
            textDataforhold = m_wndView.getStringBuilder();
        } else {
            m_textView = new TextView(context);

            if (m_wndView.getStringBuilder() == null) {
                m_textView.setText(textDataforhold);
            } else {
                m_textView.setText(m_wndView.getStringBuilder());
            }
            m_textView.invalidate();
        }

        // The rich view's RTF line height is added as extra spacing, with a multiplier of 1.
        m_textView.setLineSpacing(m_wndView.getRTFLineHeight(), 1);
        // Bound info 0 means the text scrolls. Any other value, or a null attribute, turns on
        // uniform auto-size from 8 up to the current text size in density units, in steps of 1
        // (unit 1 is DIP). For example, 42 px at density 3.0 gives a range of 8 to 14.
        if (m_objAttrib != null && m_objAttrib.getboundInfo() == 0) {
            m_textView.setMovementMethod(new ScrollingMovementMethod());
        } else {
            try {
                // From API 28 the platform TextView method is called; earlier devices go through
                // TextViewCompat.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    m_textView.setAutoSizeTextTypeUniformWithConfiguration(
                            8, (int) (m_textView.getTextSize() / getResources().getDisplayMetrics().density),
                            1, 1);
                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(m_textView, 8,
                            (int) (m_textView.getTextSize() / getResources().getDisplayMetrics().density), 1, 1);
                }

            } catch (Exception e) {
                //autoresizing 기능을 지원하지 않는 기기라면 그냥 무시한다.
                m_textView.setMovementMethod(new ScrollingMovementMethod());
            }
        }
        addView(m_textView, layoutParams);
    }

    /**
     * Both branches multiply s_fScaleY by 70 and a fixed factor. fHRatio is always 1. With
     * s_fScaleY = 1.0, the FHD branch gives about 0.252 and the other about 0.972.
     */
    public float getFontScale() { //글자 사이즈 위한 스케일값

        float fHRatio = 1.0f;
        if (GraphicLib.isGalFHD()) {
            return GraphicLib.s_fScaleY * 70.0f * 0.0035971224f * fHRatio;
        } else {
            return GraphicLib.s_fScaleY * 70.0f * 0.013888889f * fHRatio;
        }
    }

    /**
     * Reads only the rich view's builder, so text set through the plain setValue path or the edit
     * mode is not returned; null view or builder gives "".
     */
    public String getText() {

        if (m_wndView != null) {
            if (m_wndView.getStringBuilder() != null) {
                return m_wndView.getStringBuilder().toString();
            }
        }
        return "";
    }

    public EBookTextAttrib getAttrib() {
        return m_objAttrib;
    }


    /**
     * Only the stored attribute changes here; views already built keep their scrolling, auto-size
     * and colours until createImageView runs again.
     */
    public void setLandStyle(Attrib attrib) {

        m_objAttrib = (EBookTextAttrib) attrib;

        float fScaleY;
        if (GraphicLib.isGalFHD()) {
            fScaleY = GraphicLib.s_fScaleY;
        } else {
            fScaleY = GraphicLib.s_fScaleY;
        }
    }

    @Override
    public void setVisibility(int visibility) {

        // The view's visibility is mirrored into the attribute's hidden flag and passed on to the
        // TextView, which the constructor always creates.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {

            m_objAttrib.setHidden(false);
        } else {

            m_objAttrib.setHidden(true);
        }
        m_textView.setVisibility(visibility);
        m_textView.invalidate();
    }

    /**
     * The one-argument form does nothing; text changes go through setValue(String, boolean).
     */
    @Override
    public void setValue(String val) {
    }

    public void setValue(String val, boolean bRTF) {


        // RTF input is parsed by the rich view and its builder is mirrored and held. Plain input
        // skips the rich view: it is shown in black at size 14, and getText keeps returning the
        // old RTF text.
        if (bRTF) {
            m_wndView.setRTF(val);
            m_textView.setText(m_wndView.getStringBuilder());
            textDataforhold = m_wndView.getStringBuilder();
        } else {
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(val);
            m_textView.setText(strBuilder);
            m_textView.setTextColor(Color.BLACK);
            GraphicLib.setFontSize(m_textView, 14);
            textDataforhold = strBuilder;
        }

    }

    public void clearInfo() {

    }

    @Override
    public void setScrollPosition(int scrCol, int scrRow) {

    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    @Override
    public void hideSoftInputWindow() {
    }

    public void setShowTextLength(int length) {

    }

    /**
     * The animation is started both on this layout and on the rich view.
     */
    @Override
    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        m_wndView.startAnimation(animation);
    }

    // don't remove this method

    @Override
    public String getValue() {
        return null;
    }

    public View getView() {
        return m_wndView;
    }

    @Override
    public void onDrawReport(Paint p, Canvas canvas, Rect rect) {

    }

    public String get_strValue() {
        return m_strValue;
    }

    public TextView getEbooktextView(){
        return m_textView;
    }
    /**
     * The rich view is never added as a child. It is invalidated by hand here and drawn only
     * through the explicit call in onDraw.
     */
    @Override
    public void invalidate() {

        super.invalidate();
        m_wndView.invalidate();
        m_textView.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The rich view draws first, then any animation branch may draw over it or end the method
        // early.
        m_wndView.onDraw(canvas, m_EBookTextAtom);

        if (m_EBookTextAtom.doAnimation()) {

            SmartBookAnimation animation = m_EBookTextAtom.getAnimation();

            if (animation instanceof TextTypingAnimation) {

                // Typing animation shows the full length of the atom's current value.
                int nTextLength = m_EBookTextAtom.getValue().length();
                m_wndView.setShowTextLength(nTextLength);

            } else if (animation instanceof TextWaveAnimation) {

                // While a wave animation is playing, nothing more is drawn in this pass, and
                // masking is skipped.
                if (animation.isPlayingAnimation()) {
                    return;
                }

                if (!animation.isDone()) {
                    // The condition groups as (builder non-null and non-empty) or (no held text).
                    // For example, an empty builder with held text present makes the wave
                    // animation use textDataforhold.
                    if (m_wndView.getStringBuilder() != null && !m_wndView.getStringBuilder().toString().equals("") || textDataforhold == null) {
                        ((TextWaveAnimation) animation).playAnimation(canvas, m_wndView.getStringBuilder(), m_wndView.getRect(), m_objAttrib, m_EBookTextAtom);
                    } else {
                        ((TextWaveAnimation) animation).playAnimation(canvas, textDataforhold, m_wndView.getRect(), m_objAttrib, m_EBookTextAtom);
                    }
                    return;
                }
            }
        }

        // Masking is reached only when no animation branch above returned first.
        if (m_EBookTextAtom.isMaskingAnimation()) {
            m_wndView.drawMasking(canvas);
            return;
        }
    }

    /**
     * Calls must alternate true then false. Adding m_EditView while it already has a parent throws
     * IllegalStateException. Leaving edit mode copies the edited text back at size 18, but neither
     * the rich view nor textDataforhold is updated.
     */
    public void setEditMode(boolean val) {
        if (val) {
            m_EditView.setLayoutParams(m_textView.getLayoutParams());
            m_EditView.setGravity(Gravity.TOP);
            m_EditView.setText(m_textView.getText());

            m_EditView.setBackground(null);
            m_textView.setVisibility(View.GONE);
            addView(m_EditView);
            m_EditView.requestFocus();
        } else {
            m_textView.setText(m_EditView.getText());
            m_textView.setTextSize(18);
            m_textView.setVisibility(View.VISIBLE);
            removeView(m_EditView);
            requestFocus();
        }
    }

    /**
     * textDataforhold is left as it is, so a later createImageView falls back to it when the rich
     * view's builder is null.
     */
    public void clear() {

        m_textView.setText("");
        m_wndView.clear();
    }

    public EditText getEditView() {
        return m_EditView;
    }
}
