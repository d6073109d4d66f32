/*
 * Builds and fills the rows of a RecyclerView that shows a scroll table of bound atoms, plus an
 * optional leading input row that opens a dialog for entering a new record. onCreateViewHolder
 * builds one child control for each bound atom that yields a view, in list order. onBindViewHolder
 * then writes that row's values from parallel per-row lists (strings, images, radio, check and
 * range-slider data), swapping in per-row replacement views from m_hmChangedPropertyView. When the
 * input row is on, adapter position 0 is that row and every data row sits one position later, so
 * positions are shifted down by one before the data lists are indexed. Radio and check clicks
 * write back into these lists and report the change to the ExtensionScrollAtom through
 * addUpdateFlag; the dialog's post button records each field the same way, then runs the save and
 * inquiry actions.
 */
package com.bralador.pqbos.topatom.extra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.RangeSliderofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.ScrollTableRow;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Adapter for the ExtensionScrollofAtom table; view type 0 is the input row and view type 1 is a
 * data row.
 */
public class ExtensionScrollRecyclerAdapter extends RecyclerView.Adapter {
    private ExtensionScrollofAtom m_wndScroll;
    /**
     * Bound atoms in column order; onBindViewHolder reads the atom for child i at index i of this
     * list.
     */
    private ArrayList<Atom> m_alBindedAtoms;
    /**
     * Maps an atom's field name or variable name to a column index inside each string row of
     * m_alStrDatas; while null, no edit, date or combo control receives a value.
     */
    private HashMap<String, Integer> m_hmQueryBindIndex;
    private ExtensionScrollAttrib m_objAttrib;
    /**
     * One entry per data row, each a list of column strings addressed by the indexes in
     * m_hmQueryBindIndex; when not empty, its size sets the row count.
     */
    private ArrayList<ArrayList<String>> m_alStrDatas;
    /**
     * Per data row, image bytes keyed by control variable name; sets the row count when
     * m_alStrDatas is empty, and the input dialog appends to it.
     */
    private ArrayList<HashMap<String, byte[]>> m_alImageDatas;
    /**
     * Per data row, the selected value keyed by radio group name.
     */
    private ArrayList<HashMap<String, String>> m_alRadioDatas;
    /**
     * Per data row, the checked state keyed by check variable name; clicks only overwrite keys
     * that already exist.
     */
    private ArrayList<HashMap<String, Boolean>> m_alCheckDatas;
    /**
     * Starts empty and is replaced by setRangeSliderDatas; per row, a start and end pair keyed by
     * slider variable name, with index 0 the start and index 1 the end.
     */
    private ArrayList<HashMap<String, float[]>> m_alRangeSliderDatas = new ArrayList<>();
    /**
     * Divides the target atom's scaled width to give the width of one row item.
     */
    private int m_colCount;
    private Context m_context;
    /**
     * Radio controls created by the latest onCreateViewHolder or createAtomLayout call; it is
     * reassigned on each call, so radios in different rows hold different lists, and the
     * three-argument addScrollViewSubVisualR reads whichever list is current.
     */
    ArrayList<RadioofAtom> alGroupList;
    /**
     * Replacement views keyed as "row:varName", where row is the data row without the input-row
     * offset, for example "3:name" for the fourth data row; set through setChangedPropertyView.
     */
    private HashMap<String, View> m_hmChangedPropertyView;
    /**
     * Content of the input dialog, rebuilt on each input-row click so the post button reads fresh
     * controls.
     */
    private View m_objInputLayout;

    public ExtensionScrollRecyclerAdapter(Context context, ExtensionScrollofAtom wndScroll, ArrayList<Atom> alBindedAtoms,
                                          ExtensionScrollAttrib objattrib, ArrayList<ArrayList<String>> alStrDatas,
                                          ArrayList<HashMap<String, byte[]>> alImageDatas, ArrayList<HashMap<String, String>> alRadioDatas,
                                          ArrayList<HashMap<String, Boolean>> m_alCheckDatas, int colCount) {
        // Only references are stored, so the caller's lists and this adapter see the same changes,
        // including the rows the input dialog appends to m_alImageDatas.
        m_context = context;
        m_wndScroll = wndScroll;
        m_alBindedAtoms = alBindedAtoms;
        m_objAttrib = objattrib;
        m_alStrDatas = alStrDatas;
        m_alImageDatas = alImageDatas;
        m_alRadioDatas = alRadioDatas;
        this.m_alCheckDatas = m_alCheckDatas;
        m_colCount = colCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // An empty RelativeLayout is enough here, because InputRowViewHolder inflates and attaches
        // the input-row content itself.
        if (viewType == 0 && m_objAttrib.getInputRow()) {
            RelativeLayout layout = new RelativeLayout(m_context);
            return new InputRowViewHolder(layout);
        }
        // getItemViewType returns only 0 or 1, so every data row gets id 1.
        RelativeLayout layout = new ScrollTableRow(m_context);
        layout.setId(viewType);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        // Row size comes from the target atom's scaled rectangle; for example, a scaled width of
        // 900 with m_colCount 3 gives 300 px per row item, while the height is the full scaled
        // height.
        int width = GraphicLib.getScaleRect(m_objAttrib.getTargetAtom().getRect()).width() / m_colCount;
        int height = GraphicLib.getScaleRect(m_objAttrib.getTargetAtom().getRect()).height();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        layout.setLayoutParams(params);
        GraphicLib.setPadding(layout, 0, 0, 0, 10);
        // A fresh list per row keeps radio groups from linking controls that belong to different
        // rows.
        alGroupList = new ArrayList<>();

        // 전체 column에 for문을 돌린다
        for (int col = 0; col < m_alBindedAtoms.size(); col++) {
            Atom atom = m_alBindedAtoms.get(col);
            View view = null;
            // Combo atoms prepare their scroll action before their control is built.
            if (atom instanceof Combo) {
                ((Combo)atom).initScrollAction();
            }
            // Look atoms, Radio atoms (which also take the row's group list) and all other atoms
            // each go through their own builder.
            if (atom instanceof Look) {
                view = addScrollViewSubLook(atom, col, viewType);
            } else if (atom instanceof Radio) {
                view = addScrollViewSubVisualR(atom, col, viewType, alGroupList);
            } else {
                view = addScrollViewSubVisual(atom, col, viewType);
            }
            if (view == null) {
                continue;
            }
            // The variable-name tag is how onBindViewHolder and getDefaultView recognise the
            // control later; NO_ID marks a default view, as opposed to a replacement view whose id
            // differs.
            view.setTag(atom.getVarName());
            view.setId(View.NO_ID);
            // Opacity runs from 0 to 100 and becomes an alpha from 0 to 1; for example, 40 gives
            // 0.4.
            view.setAlpha(atom.getAttrib().getOpacity() / 100.f);
            layout.addView(view);
            if (atom.getAttrib().isDisable()) {
                // disable
                Attrib attrib = atom.getAttrib();
                Class<? extends View> classValue = view.getClass();
                // Classes are compared exactly, so a subclass of these controls falls through to
                // the plain setEnabled(false) branch.
                if (classValue == EditofAtom.class) {
                    view.setEnabled(false);
                    view.setClickable(false);
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(false);
                    ObjectFont font = attrib.getFont(attrib.getFontKey());
                    GraphicLib.setFontStyle((EditofAtom) view, font, true);
                } else if (classValue == ButtonofAtom.class) {
                    ActionAttrib actionAttrib = (ActionAttrib) atom.getAttrib();
                    // A button with no image, no rollover image and no image path is dimmed to
                    // half alpha; buttons that carry an image keep their opacity.
                    if (actionAttrib.getImage(actionAttrib.getImageKey()) == null
                            && actionAttrib.getImage(actionAttrib.getRolloverKey()) == null
                            && ((ButtonofAtom) view).getImagePath().isEmpty()) {
                        view.setAlpha(0.5f);
                    }
                    view.setEnabled(false);
                    ((ButtonofAtom) view).setButtonAtomEnbale(false);
                    ((ButtonofAtom) view).setButtonTextColor(false);
                } else if (classValue == EBookMultiMediaofAtom.class) {
                    view.setEnabled(false);
                    ((EBookMultiMediaofAtom)view).setIsEnabled(false);
                } else {
                    view.setEnabled(false);
                }
            }
        }
        // The holder hooks radio and check listeners onto the children that were added above.
        return new RecyclerViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int row) {
        // The input row shows fixed content and has no data to bind.
        if (m_objAttrib.getInputRow() && row == 0) {
            return;
        }
        if (m_objAttrib.getInputRow()) {
            // With the input row on, adapter position 3 becomes data row 2, which is the index
            // used for every data list below.
            row--; // inputRow... -1
        }
        RelativeLayout wndScroll = (RelativeLayout)viewHolder.itemView;
        // The child count can be lower than the number of bound atoms, because atoms whose builder
        // returned null add no child.
        int colCount = wndScroll.getChildCount();
        for (int i = 0; i < colCount; i++) {
            View view = ((RelativeLayout)viewHolder.itemView).getChildAt(i);
            // A missing child ends binding for the rest of this row.
            if (view == null) {
                return;
            }

            // When a replacement exists for this row and tag and its id differs from the current
            // child, it takes the child's place at index i. If the current child is a default view
            // and the replacement still sits in another row's layout, the replacement is first
            // detached from there and a fresh default view is put in its slot.
            if (m_hmChangedPropertyView != null) {
                View newView = m_hmChangedPropertyView.get(row + ":" + view.getTag());
                if (newView != null && view.getId() != newView.getId()) {
                    if (view.getId() == View.NO_ID && newView.getParent() != null) {
                        RelativeLayout parent = (RelativeLayout)newView.getParent();
                        parent.removeView(newView);
                        parent.addView(getDefaultView((String)newView.getTag()), i);
                    }
                    ((RelativeLayout)viewHolder.itemView).removeView(view);
                    // A view can have only one parent, so when addView throws, the replacement is
                    // detached from its parent, a default view takes its slot there, and the add
                    // is tried again.
                    try {
                        ((RelativeLayout)viewHolder.itemView).addView(newView, i);
                    }
                    catch (Exception e) {
                        RelativeLayout parent = (RelativeLayout)newView.getParent();
                        parent.removeView(newView);
                        parent.addView(getDefaultView((String)newView.getTag()), i);
                        ((RelativeLayout)viewHolder.itemView).removeView(view);
                        ((RelativeLayout)viewHolder.itemView).addView(newView, i);
                    }
                    view = newView;
                } else if (m_hmChangedPropertyView.get(row + ":" + view.getTag()) == null && view.getId() != View.NO_ID) {
                    ((RelativeLayout)viewHolder.itemView).removeView(view);
                    View defaultView = getDefaultView((String)view.getTag());
                    // An edit control's value is copied onto the new default view so the text
                    // already in it is kept.
                    if (view instanceof EditofAtom) {
                        String value = ((EditofAtom)view).getValue();
                        ((EditofAtom)defaultView).setValue(value);
                        ((EditofAtom)defaultView).setText(value);
                    }
                    ((RelativeLayout)viewHolder.itemView).addView(defaultView, i);
                    view = defaultView;
                }
            }
            // The field name is tried first, then the variable name; when neither is mapped,
            // colIndex stays -1 and the edit, date and combo branches below do nothing. For
            // example, a field mapped to 2 reads column 2 of the row's strings.
            int colIndex = -1;
            if (m_hmQueryBindIndex != null && m_hmQueryBindIndex.get(m_alBindedAtoms.get(i).getFieldName()) != null) {
                colIndex = m_hmQueryBindIndex.get(m_alBindedAtoms.get(i).getFieldName());
            } else if (m_hmQueryBindIndex != null && m_hmQueryBindIndex.get(m_alBindedAtoms.get(i).getVarName()) != null) {
                colIndex = m_hmQueryBindIndex.get(m_alBindedAtoms.get(i).getVarName());
            }

            // The label shows a 1-based row number, so data row 0 shows "1".
            if (view instanceof LabelNumofAtom) {
                ((LabelNumofAtom)view).setText("" + (row + 1));
            } else if (view instanceof EditofAtom && colIndex != -1) {
                EditofAtom editView = (EditofAtom)view;
                // The text is cleared first so a recycled row does not keep the previous row's
                // text when this row has no such column.
                editView.setText("");
                if (m_alStrDatas.size() != 0 && m_alStrDatas.get(row) != null && m_alStrDatas.get(row).size() > colIndex) {
                    editView.setValue(m_alStrDatas.get(row).get(colIndex));
                }
            } else if (view instanceof DateofAtom && colIndex != -1) {
                if (m_alStrDatas.size() != 0 && m_alStrDatas.get(row) != null && m_alStrDatas.get(row).size() > colIndex) {
                    ((DateofAtom)view).setValue(m_alStrDatas.get(row).get(colIndex));
                }
            } else if (view instanceof ComboofAtom && colIndex != -1) {
                ComboofAtom comboView = (ComboofAtom)view;
                comboView.setItem();
                if (m_alStrDatas.size() != 0 && m_alStrDatas.get(row) != null && m_alStrDatas.get(row).size() > colIndex) {
                    comboView.setValue(m_alStrDatas.get(row).get(colIndex));
                }
            } else if (view instanceof ScanofAtom) {
                // When the image list is shorter than row + 1, the image is cleared; when the
                // row's entry is null, the control is left as it is.
                if (m_alImageDatas.size() != 0 && m_alImageDatas.size() > row) {
                    if (m_alImageDatas.get(row) != null) {
                        setImage((ScanofAtom)view, row, ((ScanofAtom)view).getVarName());
                    }
                } else {
                    setEmptyImage((ScanofAtom)view);
                }
            } else if (view instanceof PictureofAtom) {
                if (m_alImageDatas.size() != 0 && m_alImageDatas.size() > row) {
                    if (m_alImageDatas.get(row) != null) {
                        setImage((PictureofAtom)view, row, ((PictureofAtom)view).getVarName());
                    }
                } else {
                    setEmptyImage((PictureofAtom)view);
                }
            } else if (view instanceof RadioofAtom) {
                // Only a row whose map holds this radio's group is touched; an empty stored value
                // resets the group through initCheck, and any other value checks the radio only
                // when its own value equals it.
                if (m_alRadioDatas.size() != 0 && m_alRadioDatas.get(row) != null) {
                    if (!m_alRadioDatas.get(row).isEmpty()) {
                        HashMap<String, String> hashMap = m_alRadioDatas.get(row);
                        RadioofAtom radioView = (RadioofAtom)view;
                        if (hashMap.containsKey(radioView.getStrGroupName())) {
                            String strValue = m_alRadioDatas.get(row).get(radioView.getStrGroupName());
                            if (strValue != null && strValue.isEmpty()) {
                                radioView.getRadioAtom().initCheck(radioView);
                            } else {
                                if (radioView.getStrValue().equals(strValue)) {
                                    radioView.setChecked(true);
                                } else {
                                    radioView.setChecked(false);
                                }
                            }
                        }
                    }
                }
            } else if (view instanceof CheckofAtom) {
                // The stored Boolean for the check's variable name sets the checked state; without
                // that key the state is left unchanged.
                if (m_alCheckDatas.size() != 0 && row < m_alCheckDatas.size() && m_alCheckDatas.get(row) != null) {
                    if (!m_alCheckDatas.get(row).isEmpty()) {
                        HashMap<String, Boolean> hashMap = m_alCheckDatas.get(row);
                        CheckofAtom checkView = (CheckofAtom)view;
                        if (hashMap.containsKey(checkView.getVarName())) {
                            if (m_alCheckDatas.get(row).get(checkView.getVarName())) {
                                checkView.setChecked(true);
                            } else {
                                checkView.setChecked(false);
                            }
                        }
                    }
                }
            } else if (view instanceof EBookMultiMediaofAtom) {
                EBookMultiMediaofAtom ebookView = (EBookMultiMediaofAtom)view;
                // Settings are reset before any value is applied, so a recycled view drops the
                // previous row's state.
                ebookView.resetSettings();
                if (colIndex != -1 && m_alStrDatas.size() != 0 && m_alStrDatas.get(row) != null && m_alStrDatas.get(row).size() > colIndex) {
                    ebookView.setValue(m_alStrDatas.get(row).get(colIndex));
                }
            } else if (view instanceof RangeSliderofAtom) {
                // The slider reads index 0 of the stored pair as its start and index 1 as its end,
                // then invalidate redraws it.
                if (m_alRangeSliderDatas.size() != 0 && m_alRangeSliderDatas.get(row) != null && m_alRangeSliderDatas.get(row).size() > colIndex) {
                    ((RangeSliderofAtom)view).setStartValue(m_alRangeSliderDatas.get(row).get(((RangeSliderofAtom)view).getVarName())[0]);
                    ((RangeSliderofAtom)view).setEndValue(m_alRangeSliderDatas.get(row).get(((RangeSliderofAtom)view).getVarName())[1]);
                    view.invalidate();
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Rows come from the string data, or from the image data when there are no strings, plus
        // one for the input row; for example, 5 string rows with the input row give 6, and no data
        // with the input row gives 1.
        if (m_alStrDatas.size() != 0) {
            return m_objAttrib.getInputRow() ? m_alStrDatas.size() + 1 : m_alStrDatas.size();
        } else if (m_alImageDatas.size() != 0) {
            return m_objAttrib.getInputRow() ? m_alImageDatas.size() + 1  : m_alImageDatas.size();
        }
        return m_objAttrib.getInputRow() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int row) {
        // Only position 0 with the input row on is type 0; every other position, including
        // position 0 without the input row, is a data row.
        if (m_objAttrib.getInputRow() && row == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Holder for a data row; listeners are set only on the radio and check children present when
     * the holder is built, while views swapped in later by getDefaultView carry their own
     * listeners.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
            // The listener fields below are initialised before this constructor body runs, so they
            // are already set when the loop assigns them.
            RelativeLayout layout = (RelativeLayout)itemView;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                if (view instanceof RadioofAtom) {
                    view.setOnClickListener(onClickRadioListener);
                }
                if (view instanceof CheckofAtom) {
                    view.setOnClickListener(onClickCheckListener);
                }
            }
        }

        /**
         * Stores the clicked radio's value for its group in the row's map, reports the update to
         * the scroll atom with the column of the radio's field, and rebinds the row so the other
         * radios in the group refresh.
         */
        View.OnClickListener onClickRadioListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioofAtom radioAtom = (RadioofAtom)view;
                // The adapter position is turned into a data row before the bounds check against
                // m_alRadioDatas.
                int row = getAdapterPosition();
                if (m_objAttrib.getInputRow()) {
                    row--;
                }
                if (row < 0 || row > m_alRadioDatas.size() - 1) {
                    return;
                }
                m_alRadioDatas.get(row).put(radioAtom.getStrGroupName(), radioAtom.getStrValue());
                ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) m_objAttrib.getTargetAtom();
                int colIndex = scrollAtom.getDataRowColIndex(radioAtom.getRadioAtom().getFieldName());
                scrollAtom.addUpdateFlag(row, colIndex, radioAtom.getStrValue());
                notifyItemChanged(getAdapterPosition());
            }
        };
        /**
         * Updates the row's stored check state, then reports the change and runs the atom's click
         * script with the data row.
         */
        View.OnClickListener onClickCheckListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int row = getAdapterPosition();
                if (m_objAttrib.getInputRow()) {
                    row--;
                }
                // A click while the item is being removed has no row.
                if (row < 0) {
                    return;
                }
                // Only a key that already exists in the row's map is overwritten; a click on a row
                // without check data still reaches the update flag and the click script below.
                if (m_alCheckDatas.size() > 0 && row < m_alCheckDatas.size() && m_alCheckDatas.get(row) != null) {
                    CheckofAtom checkView = (CheckofAtom) view;
                    if (checkView.isChecked()) {
                        if (m_alCheckDatas.get(row).containsKey(checkView.getVarName())) {
                            m_alCheckDatas.get(row).put(checkView.getVarName(), true);
                        }
                    } else {
                        if (m_alCheckDatas.get(row).containsKey(checkView.getVarName())) {
                            m_alCheckDatas.get(row).put(checkView.getVarName(), false);
                        }
                    }
                }

                // The update is recorded even when no check-data entry exists for this row, using
                // the column index of the check atom's field.
                ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) m_objAttrib.getTargetAtom();
                CheckofAtom checkView = (CheckofAtom)view;
                int colIndex = scrollAtom.getDataRowColIndex(checkView.getAtom().getFieldName());
                scrollAtom.addUpdateFlag(row, colIndex, checkView.getCheckValue());
                ((Touch)checkView.getAtom()).onClickScript(row);
            }
        };
    }

    /**
     * Holder for the input row at adapter position 0; it shows a prompt and opens the record input
     * dialog when tapped.
     */
    public class InputRowViewHolder extends RecyclerView.ViewHolder {

        public InputRowViewHolder(@NonNull View itemView) {
            super(itemView);
            // The modify button of the inflated navigation bar is hidden so it is not shown in
            // this row.
            RelativeLayout inputRow = (RelativeLayout)View.inflate(m_context, R.layout.multimedia_navigation_bar, null);
            inputRow.findViewById(R.id.multimedia_modify_btn).setVisibility(View.GONE);
            // The height is the configured input-row height scaled vertically; for example, 60
            // with s_fScaleY 1.5 gives 90 px.
            inputRow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(m_objAttrib.getInputRowHeight() * GraphicLib.s_fScaleY)));

            // A transparent fill with a 3 px dark grey border outlines the row.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(3, Color.DKGRAY);
            inputRow.setBackground(shape);
            TextView textView = new TextView(m_context);
            textView.setText("지금 무슨 생각을 하고 계신가요?");
            GraphicLib.setFontSize(textView, 13);
            ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // The left margin scales with s_fScale and the top margin with s_fScaleY.
            p.setMargins((int)(20 * GraphicLib.s_fScale), (int)(40 * GraphicLib.s_fScaleY), 0, 0);
            inputRow.addView(textView, p);
            ((RelativeLayout)itemView).addView(inputRow);
            inputRow.setClickable(true);
            // Each tap builds a new dialog layout and keeps it in m_objInputLayout, then shows it
            // in the target document's activity context.
            inputRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 화면 창 띄우기
                    m_objInputLayout = createAtomLayout();
                    MessageDialog.showAtomInputRowDialog(m_objAttrib.getTargetAtom().getDocument().getActivityCtx(), m_objInputLayout);
                }
            });
        }
    }

    /**
     * Builds a Look atom's control and places it using a copy of the atom's rectangle, so any
     * change made to the rectangle falls on the copy; hidden atoms get their control hidden.
     */
    public View addScrollViewSubLook(Atom atom, int col, int row) {
        View pView = atom.createAtomControl(m_context, col, row);
        atom.moveExtensionScrollControl(pView, atom.getRect().clone(), m_objAttrib);
        if (atom.getAttrib().isHidden()) {
            atom.setVisibility(pView, false);
        }

        return pView;
    }

    /**
     * Builds a Radio control for a data row; a radio with a group name receives that name and the
     * shared group list. Every radio is added to the list, but an ungrouped one is not given the
     * list.
     */
    public View addScrollViewSubVisualR(Atom atom, int col, int row, ArrayList<RadioofAtom> alGroupList) {
        Radio radioAtom = (Radio)atom;
        RadioofAtom pView = (RadioofAtom)radioAtom.createAtomControl(m_context, col, row);
        if (!radioAtom.getGroupName().equals("")) {
            pView.setGroupName(radioAtom.getGroupName());
            pView.setGroupList(alGroupList);
            alGroupList.add(pView);
        } else {
            alGroupList.add(pView);
        }

        // The radio's display text becomes the control's value, which clicks store in
        // m_alRadioDatas and binding compares against stored values.
        String strText = radioAtom.getDisplay();
        pView.setValue(strText);
        Rectangle rectReal = atom.getRect().clone();
        atom.moveExtensionScrollControl(pView, rectReal, m_objAttrib);
        // When the atom also has an alternate view, only one of the pair stays visible; for
        // example, with s_nEditableHeight 40 and a rectangle height of 30, the main control is
        // hidden and the alternate view is shown.
        View pAlterView = atom.createAlterView(rectReal, m_context, col);
        if (pAlterView != null) {
            atom.moveExtensionScrollControl(pAlterView, rectReal, m_objAttrib);
        }
        if (pAlterView != null) {
            if (GraphicLib.s_nEditableHeight > rectReal.getHeight()) {
                pView.setVisibility(View.GONE);
            } else {
                pAlterView.setVisibility(View.GONE);
            }
        }
        // A hidden attribute hides both the control and its alternate view.
        if (atom.getAttrib().isHidden()) {
            atom.setVisibility(pView, false);
            if (pAlterView != null) {
                atom.setVisibility(pAlterView, false);
            }
        }
        return pView;
    }

    /**
     * Variant used by getDefaultView; it always applies the group name and the current
     * alGroupList, even when the group name is empty.
     */
    public View addScrollViewSubVisualR(Atom atom, int col, int row) {
        Radio radioAtom = (Radio)atom;
        RadioofAtom pView = (RadioofAtom)radioAtom.createAtomControl(m_context, col, row);
        pView.setGroupName(radioAtom.getGroupName());
        pView.setGroupList(alGroupList);
        pView.setValue(radioAtom.getDisplay());
        Rectangle rectReal = atom.getRect().clone();
        atom.moveExtensionScrollControl(pView, rectReal, m_objAttrib);
        View pAlterView = atom.createAlterView(rectReal, m_context, col);
        if (pAlterView != null) {
            atom.moveExtensionScrollControl(pAlterView, rectReal, m_objAttrib);
        }
        if (pAlterView != null) {
            if (GraphicLib.s_nEditableHeight > rectReal.getHeight()) {
                pView.setVisibility(View.GONE);
            } else {
                pAlterView.setVisibility(View.GONE);
            }
        }
        if (atom.getAttrib().isHidden()) {
            atom.setVisibility(pView, false);
            if (pAlterView != null) {
                atom.setVisibility(pAlterView, false);
            }
        }
        return pView;
    }

    /**
     * Builds any other atom's control, handling row labels, date-formatted inputs, an alternate
     * view and hidden state.
     */
    public View addScrollViewSubVisual(Atom atom, int col, int row) {
        View pView = atom.createAtomControl(m_context, col, row);
        // A row-number label gets col + 1 as its value and is registered for a context menu on the
        // model context's activity.
        if (atom.isClassOf(LabelNum.class)) {
            atom.setValue(TypeX.toString(col + 1));
            ((Activity) MessageDialog.s_objModelContext).registerForContextMenu(pView);
        }

        // An input whose display type is set and that is not yet in its setting state is treated
        // as a date field only when the pattern, after Y is lowered to y, starts with "yy"; D is
        // then lowered to d, and today's date is written in that pattern.
        if (atom != null && atom.isClassOf(Input.class)) {
            InputAttrib inputAttrib = (InputAttrib)atom.getAttrib();
            if (!StringLib.isEmpty(inputAttrib.getStrDispType()) && !StringLib.isEmpty(inputAttrib.getStrDispType()) &&
                    !((Input) atom).isSetting()) {
                String dateFormat = inputAttrib.getStrDispType().replace("Y", "y");
                if (dateFormat.startsWith("yy")) {
                    dateFormat = dateFormat.replace("D", "d");
                    String date = DateFormat.format(dateFormat, new Date()).toString();
                    ((EditofAtom) pView).setText(date);
                }
            }
        }

        Rectangle rectReal = atom.getRect().clone();
        atom.moveExtensionScrollControl(pView, rectReal, m_objAttrib);
        View pAlterView = atom.createAlterView(rectReal, m_context, col);
        if (pAlterView != null) {
            atom.moveExtensionScrollControl(pAlterView, rectReal, m_objAttrib);
        }
        if (pAlterView != null) {
            if (GraphicLib.s_nEditableHeight > rectReal.getHeight()) {
                pView.setVisibility(View.GONE);
            } else {
                pAlterView.setVisibility(View.GONE);
            }
        }
        // Look atoms are hidden through the atom itself; other atoms hide the control and its
        // alternate view.
        if (atom.getAttrib().isHidden()) {
            if (atom instanceof Look) {
                atom.setVisibility(false);
            } else {
                atom.setVisibility(pView, false);
                if (pAlterView != null) {
                    atom.setVisibility(pAlterView, false);
                }
            }
        }
        return pView;
    }

    /**
     * The mapping is read at every bind, so rows already on screen pick it up only when they are
     * rebound.
     */
    public void setQueryBindIndex(HashMap<String, Integer> hmQueryBindIndex) {
        // 1. 스크롤 데이터의 컬럼은 0 ~ x 이다. 하지만 컨트롤에서 데이터를 어디에 바인딩 하는지 알 수 없다.
        // 2. 그래서 쿼리로부터 리턴받은 데이터에 대해, column 0 ~ x가 각각 atom의 어떤 컬럼을 가르키는지를 알기위해 사용한다.
        m_hmQueryBindIndex = hmQueryBindIndex;
    }

    /**
     * Reads the row's image map by element key and hands the bytes to the scan or picture control;
     * the caller makes sure the index is inside m_alImageDatas.
     */
    public void setImage(View pView, int index, String elementKey) {
        if (pView instanceof ScanofAtom) {
            ((ScanofAtom)pView).setScrollImage(m_alImageDatas.get(index).get(elementKey));
        } else if (pView instanceof PictureofAtom) {
            ((PictureofAtom)pView).setScrollImage(m_alImageDatas.get(index).get(elementKey));
        }
    }

    /**
     * Passing null to the control clears its scroll image.
     */
    public void setEmptyImage(View pView) {
        if (pView instanceof ScanofAtom) {
            ((ScanofAtom)pView).setScrollImage(null);
        } else if (pView instanceof PictureofAtom) {
            ((PictureofAtom)pView).setScrollImage(null);
        }
    }

    /**
     * Clears the image held by a scan control.
     */
    public void setClear(ScanofAtom scanAtom) {
        scanAtom.setClearImg();
    }

    /**
     * Read at every bind; keys follow the "row:varName" form described at m_hmChangedPropertyView.
     */
    public void setChangedPropertyView(HashMap<String, View> viewHashMap) {
        m_hmChangedPropertyView = viewHashMap;
    }

    /**
     * Builds a fresh control for the bound atom with this variable name, using its list index as
     * the column and 0 as the row, and returns null when no atom matches. Since such a view
     * belongs to no holder, its listeners take the row from the scroll atom's selected row.
     */
    public View getDefaultView(String varName) {
        View pView = null;
        for (int i = 0; i < m_alBindedAtoms.size(); i++) {
            Atom atom = m_alBindedAtoms.get(i);
            if (atom.getVarName().equals(varName)) {
                if (atom instanceof Look) {
                    pView = addScrollViewSubLook(atom, i, 0);
                } else if (atom instanceof Radio) {
                    pView = addScrollViewSubVisualR(atom, i, 0);
                } else {
                    pView = addScrollViewSubVisual(atom, i, 0);
                }
                if (pView == null) {
                    return null;
                }
                pView.setTag(atom.getVarName());
                pView.setId(View.NO_ID);
                break;
            }
        }

        if (pView instanceof RadioofAtom) {
            // The radio's value is stored for the selected row and reported, and that row is
            // rebound at its adapter position.
            pView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RadioofAtom radioAtom = (RadioofAtom)view;
                    ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) m_objAttrib.getTargetAtom();
                    int row = scrollAtom.getSelectedRow();
                    if (row < 0 || row > m_alRadioDatas.size() - 1) {
                        return;
                    }
                    m_alRadioDatas.get(row).put(radioAtom.getStrGroupName(), radioAtom.getStrValue());
                    int colIndex = scrollAtom.getDataRowColIndex(radioAtom.getRadioAtom().getFieldName());
                    scrollAtom.addUpdateFlag(row, colIndex, radioAtom.getStrValue());
                    // The data row is shifted back by one when the input row is on, to get the
                    // adapter position.
                    notifyItemChanged(m_objAttrib.getInputRow() ? row + 1 : row);
                }
            });
        } else if (pView instanceof CheckofAtom) {
            pView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) m_objAttrib.getTargetAtom();
                    // Without a selected row nothing is updated. A row past the end of
                    // m_alCheckDatas keeps no check state.
                    int row = scrollAtom.getSelectedRow();
                    if (row < 0) {
                        return;
                    }
                    CheckofAtom checkView = (CheckofAtom) v;
                    if (checkView.isChecked()) {
                        // The row bound is checked before the map is read, so a selected row
                        // beyond the check data leaves it untouched.
                        if (row < m_alCheckDatas.size() && m_alCheckDatas.get(row).containsKey(checkView.getVarName())) {
                            m_alCheckDatas.get(row).put(checkView.getVarName(), true);
                        }
                    } else {
                        if (row < m_alCheckDatas.size() && m_alCheckDatas.get(row).containsKey(checkView.getVarName())) {
                            m_alCheckDatas.get(row).put(checkView.getVarName(), false);
                        }
                    }
                    int colIndex = scrollAtom.getDataRowColIndex(checkView.getAtom().getFieldName());
                    scrollAtom.addUpdateFlag(row, colIndex, checkView.getCheckValue());
                    ((Touch)checkView.getAtom()).onClickScript(row);
                }
            });
        }
        return pView;
    }

    // 레코드 입력 창의 레이아웃을 만든다
    public View createAtomLayout() {
        // The dialog's controls use the same width as a data row item but wrap their height, and
        // are all built as row 0.
        RelativeLayout layout = new RelativeLayout(m_context);
        layout.setId(0);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        int width = GraphicLib.getScaleRect(m_objAttrib.getTargetAtom().getRect()).width() / m_colCount;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        GraphicLib.setPadding(layout, 0, 0, 0, 10);
        // A fresh group list here makes the dialog's radios group only with each other.
        alGroupList = new ArrayList<>();

        // 전체 column에 for문을 돌린다
        for (int col = 0; col < m_alBindedAtoms.size(); col++) {
            Atom atom = m_alBindedAtoms.get(col);
            Attrib attrib = atom.getAttrib();
            View view = null;
            if (atom instanceof Combo) {
                ((Combo)atom).initScrollAction();
            }
            if (atom instanceof Look) {
                view = addScrollViewSubLook(atom, col, 0);
            } else if (atom instanceof Radio) {
                view = addScrollViewSubVisualR(atom, col, 0, alGroupList);
            } else {
                view = addScrollViewSubVisual(atom, col, 0);
            }
            if (view instanceof ScanofAtom) {
                // 입력 창 안에서 쓰이는 위젯임을 표시한다
                ((ScanofAtom)view).setIsInputRowDialog(true);
            } else if (view instanceof EBookMultiMediaofAtom) {
                ((EBookMultiMediaofAtom)view).setIsInputRowDialog(true);
            }

            if (view == null) {
                continue;
            }
            view.setTag(atom.getVarName());
            view.setId(View.NO_ID);
            layout.addView(view);

            // Dialog radios only change what is checked: the clicked one is checked and the others
            // in its group list are unchecked, or it alone is checked when it has no list; no data
            // list is written.
            if (view instanceof RadioofAtom) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RadioofAtom radioAtom = (RadioofAtom)view;
                        ArrayList<RadioofAtom> alGroupList = radioAtom.getGroupList();
                        if (alGroupList != null) {
                            for (RadioofAtom rAtom : alGroupList) {
                                if (rAtom == view) {
                                    rAtom.setChecked(true);
                                } else {
                                    rAtom.setChecked(false);
                                }
                            }
                        } else {
                            radioAtom.setChecked(true);
                        }
                    }
                });
            }
        }

        // The dialog content stacks a title bar, the input controls and the button row vertically.
        LinearLayout linearLayout = new LinearLayout(m_context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundColor(Color.WHITE);

        TextView textView = new TextView(m_context);
        GraphicLib.setFontSize(textView, 14);
        textView.setText("입력 화면");
        textView.setGravity(Gravity.START);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.LTGRAY);
        GraphicLib.setPadding(textView, 30, 20, 20, 20);
        linearLayout.addView(textView);
        linearLayout.addView(layout);

        RelativeLayout buttonLayout = new RelativeLayout(m_context);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        buttonLayout.setLayoutParams(param);

        Button button = new Button(m_context);
        button.setText("게시");
        GraphicLib.setFontSize(button, 14);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.BLUE);
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams((int)(80 * GraphicLib.s_fScale), (int)(40 * GraphicLib.s_fScaleY));
        // The left margin places the button near the right edge; for example, a scaled width of
        // 900 with s_fScale 1 gives a margin of 810, and the 80-wide button then leaves 10 px on
        // the right.
        p.setMargins(GraphicLib.getScaleRect(m_objAttrib.getTargetAtom().getRect()).width() - (int)(90 * GraphicLib.s_fScale), (int)(10 * GraphicLib.s_fScaleY), 0, (int)(10 * GraphicLib.s_fScaleY));
        button.setLayoutParams(p);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records every bound field of the dialog as a new row, saves it, reloads the
                // table and closes the dialog.
                ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)m_objAttrib.getTargetAtom();
                LightJDoc doc = scrollAtom.getDocument();

                int totRows = scrollAtom.getDataRowCount();
                // The new row number is one past the last number reported by the action manager,
                // or 1 when there is none; for example, "7" gives 8. A last number that is not
                // numeric ends the click without saving and leaves the dialog open.
                String strNum = doc.getActionManager().getLastNumber(m_objAttrib.getTargetAtom());
                int nRow = -1;
                if (strNum == null) {
                    nRow = 1;
                } else {
                    try {
                        strNum = (Integer.parseInt(strNum) + 1) + "";
                        nRow = Integer.parseInt(strNum);
                    } catch (Exception e) {
                        return;
                    }
                }
                // A row count of -1 closes the dialog without saving anything.
                if (totRows == -1) {
                    MessageDialog.builderClose();
                    return;
                }
                for (int i = 0; i < layout.getChildCount(); i++) {
                    View childView = layout.getChildAt(i);
                    // Each child is matched back to its atom through the variable-name tag set
                    // when the layout was built.
                    String varName = childView.getTag().toString();

                    Atom childAtom = doc.getAtomByVarName(varName);
                    if (childAtom.getFieldName() == null) { // 바인딩된 필드가 없는 위젯은 건너뛴다
                        continue;
                    }
                    if (childView instanceof ScanofAtom) {
                        byte[] image = ((ScanofAtom) childView).getImage();
                        // The image goes into the row at index totRows, right after the existing
                        // rows. For example, with totRows 5 and five image rows, the first scan
                        // appends a map at index 5, and a second scan finds six rows and adds to
                        // that map.
                        if (m_alImageDatas.size() <= totRows) {
                            // 컬럼 중 스캔이 처음이면.
                            HashMap<String, byte[]> hmImage = new HashMap<>();
                            hmImage.put(childAtom.getVarName(), image);
                            m_alImageDatas.add(hmImage);
                        } else {
                            // 이미 존재한다면.
                            m_alImageDatas.get(totRows).put(varName, image);
                        }
                        scrollAtom.addImgUpdateRow(totRows);
                    } else if (childView instanceof EditofAtom || childView instanceof DateofAtom ||
                            childView instanceof ComboofAtom || childView instanceof EBookMultiMediaofAtom) {
                        if (childView instanceof EBookMultiMediaofAtom) {
                            ((EBookMultiMediaofAtom) childView).setEditModeFalse();
                        }
                        // Text-like controls share TouchControl's getValue and are recorded under
                        // nRow, the new row number, not under totRows.
                        String value = ((TouchControl)childView).getValue();
                        int colIndex = scrollAtom.getDataRowColIndex(childAtom.getFieldName());
                        scrollAtom.addUpdateFlag(nRow, colIndex, value);
                    } else if (childView instanceof RadioofAtom) {
                        String value = ((RadioofAtom) childView).getValue();
                        int colIndex = scrollAtom.getDataRowColIndex(childAtom.getFieldName());
                        scrollAtom.addUpdateFlag(nRow, colIndex, value);
                    } else if (childView instanceof CheckofAtom) {
                        String value = ((CheckofAtom) childView).getValue();
                        int colIndex = scrollAtom.getDataRowColIndex(childAtom.getFieldName());
                        scrollAtom.addUpdateFlag(nRow, colIndex, value);
                    }
                }

                // When the serial-number update flag is on, it is switched off for the save and
                // restored after it, so the save runs without it.
                boolean bSerial = ((ScrollAttrib)scrollAtom.getAttrib()).getIsUpdateSerialNum();
                if (bSerial) {
                    ((ScrollAttrib)scrollAtom.getAttrib()).setIsUpdateSerialNum(false);
                }
                // The refresh flag is set before saving; the inquiry that follows reloads the
                // table data before the dialog closes.
                m_objAttrib.setRefreshScrollTopFlag(true);
                doc.getActionManager().executeInputRowSaveAction();
                if (bSerial) {
                    ((ScrollAttrib)scrollAtom.getAttrib()).setIsUpdateSerialNum(true);
                }
                doc.getActionManager().executeInquiryAction(0);
                MessageDialog.builderClose();
            }
        });
        buttonLayout.addView(button);
        linearLayout.addView(buttonLayout);

        return linearLayout;
    }

    /**
     * Returns the last dialog layout built by an input-row click, or the one set through
     * setInputRowLayout.
     */
    public LinearLayout getInputRowLayout() {
        return (LinearLayout) m_objInputLayout;
    }

    public void setInputRowLayout(LinearLayout layout) {
        m_objInputLayout = layout;
    }

    /**
     * Replaces the range-slider data, which is read at the next bind.
     */
    public void setRangeSliderDatas(ArrayList<HashMap<String, float[]>> alSliderList) {
        m_alRangeSliderDatas = alSliderList;
    }
}
