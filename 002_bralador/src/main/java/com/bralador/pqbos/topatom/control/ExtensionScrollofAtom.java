/*
 * Shows a scrolling grid of repeated rows built from a set of bound atoms, and keeps each row's
 * values in parallel per-kind tables that an ExtensionScrollRecyclerAdapter is given. setLandStyle
 * must run first: it stores the attributes and target atom, then builds a RecyclerView with a grid
 * layout manager inside a horizontal scroller inside a frame. initRecyclerItemView seeds the
 * string, image, radio, check and range-slider tables. setControlValue, insertRow, deleteRow and
 * related methods then edit those tables by data-row index and notify the adapter, shifting by one
 * adapter position when an input row is shown. Reaching the bottom while the cursor has data left
 * triggers onScrollBottom, and a long press opens a row menu.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RangeSliderAtom;
import com.bralador.pqbos.topatom.RangeSliderAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.extra.ExtensionScrollRecyclerAdapter;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * A ScrollofAtom whose rows come from a RecyclerView. It reads the inherited m_nScrIndex when
 * firing script actions and writes the inherited m_rcScroll in setRect.
 */
public class ExtensionScrollofAtom extends ScrollofAtom {
    private RecyclerView                                 m_recyclerView;
    private HorzScrollView                               m_horzScroll;
    private FrameLayout                                  m_scrollContainer;
    /**
     * Target atom taken from the attributes in setLandStyle. It supplies the row rectangle, the
     * selected row, the data row count, the cursor state and the onScrollBottom callback.
     */
    public ExtensionScrollAtom m_objScrollAtom;
    private ExtensionScrollAttrib       m_ExtensionAttrib;
    /**
     * First fully visible adapter position, starting at 0. The scroll listener rewrites it on each
     * scroll that happens while not loading.
     */
    private int                                          m_fvPos;
    /**
     * Estimated last visible position. It starts at getAllRow() and is then recomputed by the
     * scroll listener from m_fvPos plus one page of cells.
     */
    private int                                          m_lvPos;
    private ExtensionScrollRecyclerAdapter  m_Extension_recyclerAdapter;
    private LightJDoc                                    m_objDoc;
    /**
     * One list per data row, holding one string per Input, DateAtom, Combo or EBookMultiMedia atom
     * in bound order. m_hmQueryBindIndex gives the column. This and the other row tables are
     * passed to the adapter's constructor and are only ever cleared and refilled here, never
     * reassigned.
     */
    private ArrayList<ArrayList<String>>                 m_alStrDatas               = new ArrayList<>();
    /**
     * Column names for m_alStrDatas: the atom's field name when it is non-empty, otherwise its var
     * name. insertRow uses its size as the blank row width.
     */
    private ArrayList<String>                            m_alStrVarName             = new ArrayList<>();
    /**
     * Per row, a map from a Scan var name to its image bytes. A null value means no image.
     */
    private ArrayList<HashMap<String, byte[]>>           m_alImageDatas             = new ArrayList<>();
    /**
     * Var names that have gone through setImageTable. insertRow and addBlankImage build their
     * blank image rows from these names.
     */
    private ArrayList<String>                            m_alImageDatasVarName      = new ArrayList<>();
    /**
     * Per row, a map from a radio group name to the selected display value.
     */
    private ArrayList<HashMap<String, String>>           m_alRadioDatas             = new ArrayList<>();
    private ArrayList<String>                            m_alRadioDatasVarName      = new ArrayList<>();
    /**
     * Per row, a map from a Check var name to whether it is checked. getControlValue converts this
     * to the control's check or uncheck string.
     */
    private ArrayList<HashMap<String, Boolean>>          m_alCheckDatas             = new ArrayList<>();
    private ArrayList<String>                            m_alCheckDatasVarName      = new ArrayList<>();
    /**
     * Per row, a map from a RangeSliderAtom var name to its {start, end} pair.
     */
    private ArrayList<HashMap<String, float[]>>          m_alRangeSliderDatas       = new ArrayList<>();
    private ArrayList<String>                            m_alRangeSliderDatasVarName= new ArrayList<>();
    private ArrayList<Atom>                              m_alBindedAtoms;
    private Context                                      m_context;
    /**
     * Maps the var name of each string-type atom to its column in a m_alStrDatas row. Until it is
     * set, setControlValue writes no strings and getControlValue reads no strings.
     */
    private HashMap<String, Integer>                                  m_hmQueryBindIndex;
    /**
     * Set once a bottom-of-list load starts. While it is true, scroll events are ignored and no
     * further load fires. Only setIsLoading clears it.
     */
    private boolean                                      m_isLoading                = false;
    /**
     * Touch-down position, kept so that ACTION_UP can tell a long press from a drag.
     */
    private float                                        m_fLongClickX              = 0;
    private float                                        m_fLongClickY              = 0;
    /**
     * Touch-down and touch-up times in milliseconds. They are compared on ACTION_UP and then reset
     * to 0.
     */
    private long                                         m_lLongClickDown           = 0L;
    private long                                         m_lLongClickUp             = 0L;

    /**
     * Keeps the context, bound atoms and document for later. No views are built here; that waits
     * for setLandStyle, because the layout needs the attributes.
     */
    public ExtensionScrollofAtom(Context context, ArrayList<Atom> alAtoms, LightJDoc objDoc, short nScrIndex) {
        super(context, alAtoms, objDoc, nScrIndex);

        this.m_context = context;
        this.m_alBindedAtoms = alAtoms;
        this.m_objDoc = objDoc;
    }

    @Override
    public void setLandStyle(Attrib attrib) {
        this.m_ExtensionAttrib = (ExtensionScrollAttrib) attrib;
        this.m_objScrollAtom = (ExtensionScrollAtom) this.m_ExtensionAttrib.getTargetAtom();
        this.m_fvPos = 0;
        this.m_lvPos = this.m_ExtensionAttrib.getAllRow();

        initRecyclerView(this.m_context);

    }

    /**
     * Builds the view tree as frame, then horizontal scroller, then a horizontal LinearLayout,
     * then the RecyclerView. It creates the adapter over this object's row tables and wires up the
     * scroll listener that drives top and bottom events.
     */
    private void initRecyclerView(Context context) {

        this.setSmoothScrollingEnabled(true);

        this.m_scrollContainer = this.createScrollContainer(context);
        LinearLayout hContain = new LinearLayout(context);
        this.m_horzScroll = createHorzScrollView(context);
        this.m_recyclerView = createRecyclerView(context);
        this.m_recyclerView.setDrawingCacheEnabled(true);
        this.m_recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The range-slider table is not passed here; initRangeSliderDatas gives it to the adapter
        // later.
        m_Extension_recyclerAdapter = new ExtensionScrollRecyclerAdapter(context, this, this.m_alBindedAtoms, this.m_ExtensionAttrib, this.m_alStrDatas, m_alImageDatas, this.m_alRadioDatas, this.m_alCheckDatas, this.m_ExtensionAttrib.getPageColumn());

        this.m_recyclerView.setAdapter(this.m_Extension_recyclerAdapter);
        this.m_recyclerView.setHasFixedSize(true);
        // Keeps up to one page of columns' worth of detached item views cached. Zero or negative
        // values leave RecyclerView's default in place.
        if (this.m_ExtensionAttrib.getPageColumn() > 0)
            this.m_recyclerView.setItemViewCacheSize(this.m_ExtensionAttrib.getPageColumn());

        this.m_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While a load is in progress, the scroll is not handled at all, so positions stay
                // frozen and neither script action can fire.
                if (m_isLoading)
                    return;

                super.onScrolled(recyclerView, dx, dy);

                // This cast holds because createRecyclerView always installs a
                // GridLayoutManagerWrapper. findFirstCompletelyVisibleItemPosition gives -1 when
                // no item is fully visible.
                GridLayoutManagerWrapper layoutManager = (GridLayoutManagerWrapper) recyclerView.getLayoutManager();
                int fvPos = layoutManager.findFirstCompletelyVisibleItemPosition();

                // The last-visible position is estimated as the first fully visible position plus
                // one page of rows times the column count. For example, first 12 with 5 rows per
                // page and 1 column gives 17.
                int lvPos = fvPos + m_ExtensionAttrib.getPageRow() * m_ExtensionAttrib.getEntireColumn();

                m_fvPos = fvPos;
                m_lvPos = lvPos;

                // Index of the last adapter item. An empty adapter gives -1 and stops here.
                int itemCount = recyclerView.getAdapter().getItemCount() - 1;

                if (itemCount == -1) return;

                // At the very top, with real movement on either axis, script action 47 runs with a
                // resource message as its argument.
                if (!recyclerView.canScrollVertically(-1)) {
                    if (fvPos == 0 && (dx != 0 || dy != 0)) {
                        m_objDoc.executeScriptAction(m_nScrIndex, 47, new String[]{getResources().getString(R.string.msg_scrollofatom_1)}, true);
                    }
                }

                // Loads more once the last index falls within the estimated visible range. For
                // example, with 20 items the last index is 19. With fvPos 12 and 5 rows of 1
                // column, lvPos is 17, so nothing happens; at fvPos 14, lvPos reaches 19 and
                // script action 48 runs, onScrollBottom is called, and m_isLoading is set.
                if (itemCount <= lvPos) {
                    if (m_objScrollAtom.isCursorRemain()) {
                        if (!m_isLoading) {
                            m_objDoc.executeScriptAction(m_nScrIndex, 48, new String[]{getResources().getString(R.string.msg_scrollofatom_2)}, true);
                            m_objScrollAtom.onScrollBottom();
                            m_isLoading = true;
                        }
                    }
                }
            }
        });

        m_scrollContainer.setFocusable(true);
        m_scrollContainer.setFocusableInTouchMode(true);
        // Nested scrolling is off on the container, so this ScrollofAtom and the RecyclerView do
        // not pass scroll deltas between each other through the nested-scroll protocol.
        m_scrollContainer.setNestedScrollingEnabled(false);

        hContain.addView(this.m_recyclerView);
        this.m_horzScroll.addView(hContain);
        this.m_scrollContainer.addView(this.m_horzScroll);

        // Clears anything added before, so a second setLandStyle call swaps in a fresh view tree
        // rather than stacking trees.
        this.removeAllViews();
        this.addView(this.m_scrollContainer);

        setBackgroundColor(Color.TRANSPARENT);
        setFillViewport(true);
    }

    @Override
    public void setRect(Rectangle rect) {
        this.m_rcScroll = rect;
    }

    @Override
    public int getControlRowCount() {
        return this.m_Extension_recyclerAdapter.getItemCount();
    }

    /**
     * Keeps the column map for getControlValue and setControlValue and gives the same map to the
     * adapter.
     */
    public void setQueryBindIndex(HashMap<String, Integer> hmQueryBind) {
        this.m_hmQueryBindIndex = hmQueryBind;
        this.m_Extension_recyclerAdapter.setQueryBindIndex(hmQueryBind);
    }

    /**
     * Empties the image, string, check and radio tables in place. The range-slider table, the
     * var-name lists and the bind index are kept, and the adapter is not notified.
     */
    public void clearRecyclerViewItem() {
        this.m_alImageDatas.clear();
        this.m_alStrDatas.clear();
        this.m_alCheckDatas.clear();
        this.m_alRadioDatas.clear();
    }

    public int getFVPos() {
        return m_fvPos;
    }

    public int getLVPos() {
        return m_lvPos;
    }


    /**
     * A wrap-content frame that holds the horizontal scroller.
     */
    private FrameLayout createScrollContainer(Context context) {
        FrameLayout container = new FrameLayout(context);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(container);
        return container;
    }

    private HorzScrollView createHorzScrollView(Context context) {
        // Any exception from the base onSizeChanged is dropped, so a size change never ends in a
        // crash.
        HorzScrollView horzScroll = new HorzScrollView(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                try {
                    super.onSizeChanged(w, h, oldw, oldh);
                } catch (Exception e) {
                }
            }
        };

        horzScroll.setHorizontalScrollBarEnabled(false);
        horzScroll.setHorizontalFadingEdgeEnabled(false);

        return horzScroll;
    }

    /**
     * The grid has getEntireColumn() spans. Prefetch is off, so items are only bound while a
     * layout pass runs.
     */
    private RecyclerView createRecyclerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(context, this.m_ExtensionAttrib.getEntireColumn());
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        Rectangle rect = this.m_objScrollAtom.getRect();

        // The size is one atom rectangle per column wide and one per page row high, in scaled
        // pixels. For example, width 100 at scale 1.5 with 2 columns gives 300, and height 40 at
        // scaleY 1.5 with 5 page rows gives 300.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (rect.getWidth() * GraphicLib.s_fScale * this.m_ExtensionAttrib.getEntireColumn()), (int) (rect.getHeight() * GraphicLib.s_fScaleY * this.m_ExtensionAttrib.getPageRow()));
        recyclerView.setLayoutParams(params);
        recyclerView.setBackgroundColor(this.m_ExtensionAttrib.getBackColor().getRGB());

        // Only watches touches. onInterceptTouchEvent always returns false, so RecyclerView still
        // handles scrolling and clicks itself.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rcv, @NonNull MotionEvent e) {
                // On touch-down, the touched row becomes the selected row and the time and
                // coordinates are stored for long-press detection.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    View childView = rcv.findChildViewUnder(e.getX(), e.getY());
                    int nNowPos = rcv.getChildAdapterPosition(childView);
                    m_lLongClickDown = System.currentTimeMillis();
                    m_fLongClickX = e.getX();
                    m_fLongClickY = e.getY();

                    // When an input row is shown it takes adapter position 0, so the data row is
                    // one less. A touch on the input row therefore selects row -1.
                    if (m_ExtensionAttrib.getInputRow())
                        nNowPos -= 1;

                    m_objScrollAtom.setSelectedRow(nNowPos);

                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    m_lLongClickUp = System.currentTimeMillis();

                    // long press: held over 500 ms without moving more than 50 px
                    if (!m_ExtensionAttrib.isReadOnly()) {
                        if ((int) (m_lLongClickUp - m_lLongClickDown) > 500 && Math.abs(e.getX() - m_fLongClickX) < 50 && Math.abs(e.getY() - m_fLongClickY) < 50) {
                            longClickEvent();
                        }
                    }
                    // Resets the tracking state so the next gesture starts from zero.
                    m_lLongClickUp = 0L;
                    m_lLongClickDown = 0L;
                    m_fLongClickX = 0;
                    m_fLongClickY = 0;
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rcv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // With change animations off, notifyItemChanged rebinds the item in place instead of
        // cross-fading a second copy. This matters because setImageTable notifies single items
        // often.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        return recyclerView;
    }

    /**
     * Catches an IndexOutOfBoundsException raised during a layout pass and drops it. That pass
     * ends wherever it stopped instead of crashing the app.
     */
    private class GridLayoutManagerWrapper extends GridLayoutManager {

        public GridLayoutManagerWrapper(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    /**
     * Rebuilds the string, image and range-slider tables from the bound atoms. The radio and check
     * tables are not cleared here, so a repeat call appends initRows more rows to them through the
     * else branches of initRadioDatas and initCheckDatas.
     */
    public void initRecyclerItemView() {
        m_alStrDatas.clear();
        m_alStrVarName.clear();
        m_alImageDatas.clear();
        m_alRangeSliderDatas.clear();

        HashMap<String, Integer> hmQueryBind = new HashMap<>();
        ArrayList<String> alTemp = new ArrayList<>();
        boolean blnRadio = false;
        boolean blnCheck = false;
        int nBindIndex = 0;
        boolean blnRangeSlider = false;

        // String-type atoms get consecutive columns in bound order. For example, [Input a, Radio
        // r, Combo c] gives a→0 and c→1, and a template row of two values. The Radio sets blnRadio
        // and takes no column.
        for (int i = 0; i < this.m_alBindedAtoms.size(); i++) {
            Atom atom = this.m_alBindedAtoms.get(i);

            if (!(atom instanceof Input) && !(atom instanceof DateAtom) && !(atom instanceof Combo) && !(atom instanceof EBookMultiMedia)) {
                if (atom instanceof Radio) {
                    blnRadio = true;
                } else if (atom instanceof Check) {
                    blnCheck = true;
                } else if (atom instanceof RangeSliderAtom) {
                    blnRangeSlider = true;
                }
            } else {
                hmQueryBind.put(atom.getVarName(), nBindIndex++);
                // The template value is the Input's scroll default when its attribute has a
                // non-empty default, the DateAtom's current value for a date, and "" for
                // everything else.
                if (atom instanceof Input && !StringLib.isEmpty(((InputAttrib)atom.getAttrib()).getDefaultValue()))
                    alTemp.add(((Input)atom).getScrollDefaultValue());
                else if (atom instanceof DateAtom)
                    alTemp.add(atom.getValue());
                else
                    alTemp.add("");

                if (!atom.getFieldName().equals(""))
                    m_alStrVarName.add(atom.getFieldName());
                else
                    m_alStrVarName.add(atom.getVarName());
            }

        }

        // The index has to be in place before any values are stored, because setControlValue and
        // getControlValue find columns through it.
        this.setQueryBindIndex(hmQueryBind);

        // Read-only scrolls start with no rows. Otherwise one row is created per grid cell; for
        // example, 10 rows by 2 columns gives 20 rows, each a separate copy of the template list.
        if (!this.m_ExtensionAttrib.isReadOnly()) {
            for (int i = 0; i < this.m_ExtensionAttrib.getAllRow() * this.m_ExtensionAttrib.getEntireColumn(); i++) {
                ArrayList<String> tempList = (ArrayList<String>) alTemp.clone();
                m_alStrDatas.add(tempList);
                m_alImageDatas.add(new HashMap<String, byte[]>());
            }
        }

        if (blnRadio)
            initRadioDatas(this.m_ExtensionAttrib.getAllRow() * this.m_ExtensionAttrib.getEntireColumn());

        if (blnCheck)
            initCheckDatas(this.m_ExtensionAttrib.getAllRow() * this.m_ExtensionAttrib.getEntireColumn());

        if (blnRangeSlider)
            initRangeSliderDatas(this.m_ExtensionAttrib.getAllRow() * this.m_ExtensionAttrib.getEntireColumn());
    }


    /**
     * The first call builds a template that maps each radio group to a display value, records the
     * group names, and adds initRows copies of the template unless the scroll is read-only. Later
     * calls rebuild the template from the recorded names and append initRows more rows.
     */
    public void initRadioDatas(int initRows) {
        if (m_alRadioDatas.size() == 0) {
            HashMap<String, String> tempHashMap = new HashMap<>();
            String groupName = "";

            for (int i = 0; i < this.m_alBindedAtoms.size(); i++) {
                Atom atom = this.m_alBindedAtoms.get(i);
                if (atom instanceof Radio) {

                    Radio radioAtom = (Radio) atom;

                    // A radio whose non-empty group differs from the previous one opens that group
                    // with its display value, so a run of radios in the same group keeps the first
                    // one's value. A radio with an empty group name writes under the last group
                    // seen, or under "" if none has been seen. For example, [r1 in A, r2 in A, r3
                    // with no group] ends with A mapped to r3's display.
                    if (!radioAtom.getGroupName().equals("") && !groupName.equals(radioAtom.getGroupName())) {
                        groupName = radioAtom.getGroupName();
                        tempHashMap.put(groupName, radioAtom.getDisplay());

                    } else if (radioAtom.getGroupName().equals("")) {
                        tempHashMap.put(groupName, radioAtom.getDisplay());
                    }

                    if (!this.m_alRadioDatasVarName.contains(groupName))
                        this.m_alRadioDatasVarName.add(groupName);

                }
            }

            // Read-only scrolls still record group names but get no rows.
            if (!m_ExtensionAttrib.isReadOnly()) {
                for (int i = 0; i < initRows; i++) {
                    HashMap<String, String> temp = (HashMap<String, String>) tempHashMap.clone();
                    this.m_alRadioDatas.add(temp);
                }
            }
        } else {
            // On later calls, each recorded group is seeded from the first radio in bound-atom
            // order that names it. Each row added here gets its own copy of this map.
            HashMap<String, String> tempHashMap = new HashMap<>();

            for (int i = 0; i < this.m_alRadioDatasVarName.size(); i++) {
                for (int j = 0; j < m_alBindedAtoms.size(); j++) {
                    Atom atom = m_alBindedAtoms.get(j);
                    if (atom instanceof Radio) {
                        Radio radio = ((Radio) atom);
                        if (radio.getGroupName().equals(this.m_alRadioDatasVarName.get(i))) {
                            tempHashMap.put(this.m_alRadioDatasVarName.get(i), radio.getDisplay());
                            break;
                        }
                    }
                }
            }

            if (!m_ExtensionAttrib.isReadOnly()) {
                for (int i = 0; i < initRows; i++) {
                    this.m_alRadioDatas.add(new HashMap<>(tempHashMap));
                }
            }
        }
    }

    /**
     * The first call maps every Check var name to false and records the names. Later calls rebuild
     * the same all-false map from the recorded names. In both cases initRows copies are appended
     * unless the scroll is read-only.
     */
    public void initCheckDatas(int initRows) {
        if (m_alCheckDatas.size() == 0) {
            HashMap<String, Boolean> tempHashMap = new HashMap<>();

            for (int i = 0; i < this.m_alBindedAtoms.size(); i++) {
                Atom atom = this.m_alBindedAtoms.get(i);
                if (atom instanceof Check) {
                    tempHashMap.put(atom.getVarName(), false);

                    if (!this.m_alCheckDatasVarName.contains(atom.getVarName()))
                        this.m_alCheckDatasVarName.add(atom.getVarName());
                }
            }

            if (!m_ExtensionAttrib.isReadOnly()) {
                for (int i = 0; i < initRows; i++) {
                    HashMap<String, Boolean> temp = (HashMap<String, Boolean>) tempHashMap.clone();
                    this.m_alCheckDatas.add(temp);
                }
            }
        } else {
            // On later calls, the map is rebuilt from the recorded var names. Each row added here
            // gets its own copy of this map.
            HashMap<String, Boolean> tempHashMap = new HashMap<>();

            for (int i = 0; i < this.m_alCheckDatasVarName.size(); i++) {
                tempHashMap.put(this.m_alCheckDatasVarName.get(i), false);
            }

            if (!m_ExtensionAttrib.isReadOnly()) {
                for (int i = 0; i < initRows; i++) {
                    this.m_alCheckDatas.add(new HashMap<>(tempHashMap));
                }
            }
        }
    }

    /**
     * Each RangeSliderAtom var name starts at the {start, end} values from its attribute.
     */
    public void initRangeSliderDatas(int initRows) {
        if (m_alRangeSliderDatas.size() == 0) {
            HashMap<String, float[]> tempHashMap = new HashMap<>();

            for (int i = 0; i < this.m_alBindedAtoms.size(); i++) {
                Atom atom = this.m_alBindedAtoms.get(i);
                if (atom instanceof RangeSliderAtom) {
                    tempHashMap.put(atom.getVarName(), new float[]{((RangeSliderAttrib)atom.getAttrib()).getStartValue(), ((RangeSliderAttrib)atom.getAttrib()).getEndValue()});

                    if (!this.m_alRangeSliderDatasVarName.contains(atom.getVarName()))
                        this.m_alRangeSliderDatasVarName.add(atom.getVarName());
                }
            }

            if (!m_ExtensionAttrib.isReadOnly()) {
                for (int i = 0; i < initRows; i++) {
                    HashMap<String, float[]> temp = (HashMap<String, float[]>) tempHashMap.clone();
                    this.m_alRangeSliderDatas.add(temp);
                }
            }

            // Only the first call gives the table to the adapter. Later calls append to that same
            // list object.
            this.m_Extension_recyclerAdapter.setRangeSliderDatas(this.m_alRangeSliderDatas);
        } else {
            HashMap<String, float[]> tempHashMap = new HashMap<>();

            for (int i = 0; i < this.m_alRangeSliderDatasVarName.size(); i++) {
                // On later calls, the defaults are looked up through the document by var name, and
                // each row added here gets its own copy of this map.
                Atom rangeAtom = this.m_objDoc.getAtomByVarName(this.m_alRangeSliderDatasVarName.get(i));
                tempHashMap.put(this.m_alRangeSliderDatasVarName.get(i), new float[]{((RangeSliderAttrib)rangeAtom.getAttrib()).getStartValue(), ((RangeSliderAttrib)rangeAtom.getAttrib()).getEndValue()});
            }

            if (!m_ExtensionAttrib.isReadOnly()) {
                for (int i = 0; i < initRows; i++) {
                    this.m_alRangeSliderDatas.add(new HashMap<>(tempHashMap));
                }
            }
        }
    }

    /**
     * Returns the live table, not a copy.
     */
    public ArrayList<HashMap<String, String>> getRadioDatas() {
        return m_alRadioDatas;
    }

    public ArrayList<HashMap<String, Boolean>> getCheckDatas() {
        return m_alCheckDatas;
    }

    /**
     * Appends the given list itself, without copying it and without notifying the adapter.
     */
    public void addRecyclerItemView(ArrayList<String> strings) {
        this.m_alStrDatas.add(strings);
    }

    /**
     * If notifying the adapter throws, for example while RecyclerView is computing a layout, the
     * same call is posted to the main looper and runs again there.
     */
    public void recyclerNotify() {
        try {
            this.m_Extension_recyclerAdapter.notifyDataSetChanged();
        } catch(Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    m_Extension_recyclerAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Converts the data row to an adapter position by skipping the input row, then notifies nItem
     * items from that point.
     */
    public void recyclerNotifyRangeChanged(int nRow, int nItem) {
        if (this.m_ExtensionAttrib.getInputRow()) nRow += 1;
        this.m_Extension_recyclerAdapter.notifyItemRangeChanged(nRow, nItem);
    }

    /**
     * Reports one page of getAllRow() items as inserted at the shifted position.
     */
    public void recyclerNotifyInserted(int nRow) {
        if (this.m_ExtensionAttrib.getInputRow()) nRow += 1;
        this.m_Extension_recyclerAdapter.notifyItemRangeInserted(nRow, this.m_ExtensionAttrib.getAllRow());
    }

    /**
     * The bounds check uses the unshifted row. The notify itself is queued on the RecyclerView and
     * shifted past the input row when one is shown.
     */
    public void recyclerNotifyItem(final int nRow) {
        if (this.m_Extension_recyclerAdapter.getItemCount() > nRow) {
            this.m_recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (m_ExtensionAttrib.getInputRow())
                        m_Extension_recyclerAdapter.notifyItemChanged(nRow + 1);
                    else
                        m_Extension_recyclerAdapter.notifyItemChanged(nRow);
                }
            });
        }
    }

    /**
     * Looks for a control in this order: the target atom's changed-property view stored under
     * "row:varName", then the bound view holder at adapter position nRow with a child tagged
     * varName. nRow is used as an adapter position as given, with no input-row shift. Any
     * exception is logged and gives null.
     */
    public View getItemControl(int nRow, String varName, boolean isPropsChanged) {
        try {
            if (this.m_recyclerView.getChildCount() == 0 && this.m_Extension_recyclerAdapter.getItemCount() == 0) {
                return null;
            } else {
                View applyView = this.m_objScrollAtom.getChangedPropertyView().get(nRow + ":" + varName);
                if (applyView != null) {
                    return applyView;
                } else {
                    RecyclerView.ViewHolder holder = this.m_recyclerView.findViewHolderForAdapterPosition(nRow);

                    // An item that is not bound, for example because it is scrolled away, gives
                    // null when properties are being changed. Otherwise it gives the adapter's
                    // default view for that var name.
                    if (holder == null) {
                        if (isPropsChanged)
                            return null;
                        else {
                            return this.m_Extension_recyclerAdapter.getDefaultView(varName);
                        }
                    }

                    if (holder != null) {
                        View itemView = holder.itemView.findViewWithTag(varName);
                        if (itemView != null) {
                            return itemView;
                        }
                    }
                }

            }
        } catch (Exception e) {
            Log.e("ExtensionScrollofAtom", "Error on Getting View on binded Atom");
        }

        return null;
    }

    /**
     * Returns the stored value for one cell as a string. It gives null for an unknown var name, a
     * negative row, or a row past the relevant table. A string-type atom whose string table is
     * empty, or whose bind index is not set yet, falls into the first branch and returns "".
     */
    public String getControlValue(int nRow, String varName) {
        Atom atom = this.m_objDoc.getAtomByVarName(varName);
        if(atom == null || nRow < 0) {
            return null;
        }
        String nowValue = "";

        if (!((atom instanceof Input) || (atom instanceof DateAtom) || (atom instanceof Combo) || (atom instanceof EBookMultiMedia)) || this.m_hmQueryBindIndex == null || this.m_alStrDatas.size() == 0) {
            if (atom instanceof Check) {
                if (this.m_alCheckDatas.size() <= nRow)
                    return null;

                if (!this.m_alCheckDatas.get(nRow).containsKey(varName))
                    return null;

                // A stored true gives the CheckofAtom's check value and a stored false its uncheck
                // value, so the result matches what setControlValue accepts.
                nowValue = this.m_alCheckDatas.get(nRow).get(varName) ? ((CheckofAtom) atom.getAlterView()).getCheckValue() : ((CheckofAtom) atom.getAlterView()).getUnCheckValue();
            } else if (atom instanceof Radio) {
                if (this.m_alRadioDatas.size() <= nRow)
                    return null;
                // Radios are read by group name, so every radio in a group returns the same value.
                // The result is null when the row has no entry for the group.
                String map = ((Radio) atom).getGroupName();
                nowValue = this.m_alRadioDatas.get(nRow).get(map);
            }
        } else {
            if (this.m_alStrDatas.size() <= nRow) return null;
            // The column is found by field name first, then by var name. When neither is mapped,
            // bindIdx stays -1, get(-1) throws, and the catch returns null.
            int bindIdx = -1;
            if(m_hmQueryBindIndex.containsKey(this.m_objDoc.getAtomByVarName(varName).getFieldName()))
                bindIdx = this.m_hmQueryBindIndex.get(this.m_objDoc.getAtomByVarName(varName).getFieldName());
            else if(m_hmQueryBindIndex.containsKey(this.m_objDoc.getAtomByVarName(varName).getVarName()))
                bindIdx = this.m_hmQueryBindIndex.get(this.m_objDoc.getAtomByVarName(varName).getVarName());

            if (this.m_alStrDatas.get(nRow) != null) {
                try {
                    nowValue = this.m_alStrDatas.get(nRow).get(bindIdx);
                } catch (Exception e) {
                    return null;
                }
            }
        }

        return nowValue;
    }

    /**
     * Returns null both when the row is past the table and when no image is stored for varName.
     */
    public byte[] getControlImgValue(int nRow, String varName) {
        byte[] imgData = null;

        if(this.m_alImageDatas.size() > nRow)
            imgData = this.m_alImageDatas.get(nRow).get(varName);

        return imgData;
    }


    /**
     * Writes each bound atom's stored value for rows 0 to nRow-1 back through setControlValue,
     * skipping Look atoms. This pads the tables out to those rows; a missing string value is
     * stored as "" and a missing image stays null.
     */
    public void setWhenReadOnlyRow(int nRow) {
        if (nRow <= 0) return;

        for (int i = 0; i < nRow; i++) {
            for (Atom atom : this.m_objScrollAtom.getBindedAtoms()) {
                String varName = atom.getAttrib().getProperVar();
                if (atom instanceof Look)
                    continue;


                if (atom instanceof Scan) {
                    byte[] imgData = getControlImgValue(i, varName);

                    if (imgData == null)
                        setControlValue(i, varName, (byte[]) null);
                    else
                        setControlValue(i, varName, getControlImgValue(i, varName));
                } else {
                    String value = getControlValue(i, varName);

                    if (value == null)
                        setControlValue(i, varName, "");
                    else
                        setControlValue(i, varName, getControlValue(i, varName));
                }
            }
        }
    }

    /**
     * Updates one cell. It first grows the string table so the row exists, then stores the value
     * in the table for the atom's kind: a string column, a Check flag, or a Scan image fetched
     * from the value. Radio atoms get no stored value here.
     */
    public void setControlValue(int nRow, String varName, String value) {

        // If the table is empty, it is filled to getDataRowCount() blank rows when that count is
        // positive, or to rows 0 through nRow when the count is 0.
        if (this.m_alStrDatas.size() == 0) {
            // With an empty table and a known data-row count, the table is filled to that count
            // with one "" per Input, DateAtom, Combo and EBookMultiMedia atom.
            if (this.m_alStrDatas.size() < this.m_objScrollAtom.getDataRowCount()) {
                for (int rowIdx = this.m_alStrDatas.size(); rowIdx < this.m_objScrollAtom.getDataRowCount(); rowIdx++) {
                    ArrayList<String> alBindValue = new ArrayList<>();
                    for (Atom atomTemp : this.m_alBindedAtoms) {
                        if ((atomTemp instanceof Input) || (atomTemp instanceof DateAtom) || (atomTemp instanceof Combo) || (atomTemp instanceof EBookMultiMedia)) {
                            alBindValue.add("");
                        }
                    }

                    this.m_alStrDatas.add(alBindValue);
                }
            } else if (this.m_objScrollAtom.getDataRowCount() == 0) {
                for (int rowIdx = this.m_alStrDatas.size(); rowIdx <= nRow; rowIdx++) {
                    ArrayList<String> alBindValue = new ArrayList<>();
                    for (Atom atomTemp : this.m_alBindedAtoms) {
                        if ((atomTemp instanceof Input) || (atomTemp instanceof DateAtom) || (atomTemp instanceof Combo) || (atomTemp instanceof EBookMultiMedia)) {
                            alBindValue.add("");
                        }
                    }

                    this.m_alStrDatas.add(alBindValue);
                }
            }
        } else {
            // If the table already has rows, blank rows as wide as row 0 are added up to nRow. For
            // example, 3 rows and nRow 5 add rows 3, 4 and 5.
            if (nRow >= this.m_alStrDatas.size()) {
                for (int rowIdx = this.m_alStrDatas.size(); rowIdx <= nRow; rowIdx++) {
                    ArrayList<String> alBindValue = new ArrayList<>();
                    for (int colIdx = 0; colIdx < this.m_alStrDatas.get(0).size(); colIdx++) {
                        alBindValue.add("");
                    }

                    this.m_alStrDatas.add(alBindValue);
                }
            }
        }

        Atom atom = this.m_objDoc.getAtomByVarName(varName);
        // Row growth has already happened at this point; an unknown var name or row -1 stops
        // before any value is written.
        if(atom == null || nRow == -1) {
            return;
        }
        if (((atom instanceof Input) || (atom instanceof DateAtom) || (atom instanceof Combo) || (atom instanceof EBookMultiMedia)) && m_hmQueryBindIndex != null) {
            int idx = -1;
            if(m_hmQueryBindIndex.containsKey(this.m_objDoc.getAtomByVarName(varName).getFieldName()))
                idx = this.m_hmQueryBindIndex.get(this.m_objDoc.getAtomByVarName(varName).getFieldName());
            else if(m_hmQueryBindIndex.containsKey(this.m_objDoc.getAtomByVarName(varName).getVarName()))
                idx = this.m_hmQueryBindIndex.get(this.m_objDoc.getAtomByVarName(varName).getVarName());
            // The atom has no column in this scroll, so nothing is written.
            if (idx == -1) {
                return;
            }
            if (this.m_alStrDatas.get(nRow) != null) {
                try {
                    // A row shorter than idx throws here and the write is skipped.
                    this.m_alStrDatas.get(nRow).set(idx, value);
                } catch (Exception e) {
                    return;
                }
            }
        } else if (atom instanceof Check) {
            // The Check table grows by the same three rules as the string table above.
            if (this.m_alCheckDatas.size() == 0) {
                if (this.m_alCheckDatas.size() < this.m_objScrollAtom.getDataRowCount()) {
                    for (int rowIdx = this.m_alCheckDatas.size(); rowIdx < this.m_objScrollAtom.getDataRowCount(); rowIdx++) {
                        HashMap<String, Boolean> hashMap = new HashMap<>();
                        for (Atom atomTemp : this.m_alBindedAtoms) {
                            if (atomTemp instanceof Check) {
                                hashMap.put(varName, false);
                            }
                        }

                        this.m_alCheckDatas.add(hashMap);
                    }
                } else if (this.m_objScrollAtom.getDataRowCount() == 0) {
                    for (int rowIdx = this.m_alCheckDatas.size(); rowIdx <= nRow; rowIdx++) {
                        HashMap<String, Boolean> hashMap = new HashMap<>();
                        for (Atom atomTemp : this.m_alBindedAtoms) {
                            if (atomTemp instanceof Check) {
                                hashMap.put(varName, false);
                            }
                        }

                        this.m_alCheckDatas.add(hashMap);
                    }
                }
            } else {
                if (nRow >= this.m_alCheckDatas.size()) {
                    for (int rowIdx = this.m_alCheckDatas.size(); rowIdx <= nRow; rowIdx++) {
                        HashMap<String, Boolean> hashMap = new HashMap<>();
                        for (int colIdx = 0; colIdx < this.m_alCheckDatas.get(0).size(); colIdx++) {
                            hashMap.put(varName, false);
                        }

                        this.m_alCheckDatas.add(hashMap);
                    }
                }
            }

            CheckofAtom checkofAtom = (CheckofAtom) ((Check) atom).getAlterView();

            // The row stores true only when the value equals this Check's check value; any other
            // string, "" included, stores false.
            if (checkofAtom.getCheckValue().equals(value))
                this.m_alCheckDatas.get(nRow).put(varName, true);
            else
                this.m_alCheckDatas.get(nRow).put(varName, false);
        } else if (atom instanceof Scan) {
            // For a Scan, the value is taken as a URL and read in full on the calling thread. A
            // failed read stores null for the cell.
            byte[] imgBytes = getByteArrayImage(value);

            setImageTable(imgBytes, nRow, varName);
        }
    }

    /**
     * Copies the whole response into a byte buffer one byte at a time through a
     * BufferedInputStream. The buffer starts at 16384 bytes and grows as needed. Any exception,
     * including a malformed URL, gives null, and the stream is closed in every case.
     */
    public byte[] getByteArrayImage(String strUrl) {
        byte[] image = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(strUrl);
            URLConnection connection = url.openConnection();
            inputStream = connection.getInputStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayBuffer byteBuffer = new ByteArrayBuffer(16384);
            int current = 0;
            while ((current = bufferedInputStream.read()) != -1) {
                byteBuffer.append((byte) current);
            }

            image = byteBuffer.toByteArray();
        } catch (Exception e) {
            Log.d("ExtensionimageData", "Error on getting byte array");
            image = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return image;
    }

    /**
     * Grows the image table by the same rules as the string setter, with each padding row holding
     * only varName mapped to null, then stores the bytes unless nRow is -1. Unlike setImageTable,
     * it does not record varName and does not notify the adapter.
     */
    public void setControlValue(int nRow, String varName, byte[] imgData) {
        if (this.m_alImageDatas.size() == 0) {
            if (this.m_alImageDatas.size() < this.m_objScrollAtom.getDataRowCount()) {
                for (int rowIdx = this.m_alImageDatas.size(); rowIdx < this.m_objScrollAtom.getDataRowCount(); rowIdx++) {
                    HashMap<String, byte[]> hashMap = new HashMap<>();
                    hashMap.put(varName, null);

                    this.m_alImageDatas.add(hashMap);
                }
            } else if (this.m_objScrollAtom.getDataRowCount() == 0) {
                for (int rowIdx = this.m_alImageDatas.size(); rowIdx <= nRow; rowIdx++) {
                    HashMap<String, byte[]> hashMap = new HashMap<>();
                    hashMap.put(varName, null);

                    this.m_alImageDatas.add(hashMap);
                }
            }
        } else {
            if (nRow >= this.m_alImageDatas.size()) {
                for (int rowIdx = this.m_alImageDatas.size(); rowIdx <= nRow; rowIdx++) {
                    HashMap<String, byte[]> hashMap = new HashMap<>();
                    hashMap.put(varName, null);

                    this.m_alImageDatas.add(hashMap);
                }
            }
        }


        if (nRow > -1) {
            this.m_alImageDatas.get(nRow).put(varName, imgData);
        }
    }

    /**
     * Converts a view inside an item to its data row. With an input row shown, a bound holder's
     * position minus one is returned, so the input row itself gives -1, the same as
     * RecyclerView.NO_POSITION; a view outside any holder also gives NO_POSITION.
     */
    public int getViewPosition(View v) {
        RecyclerView.ViewHolder holder = this.m_recyclerView.findContainingViewHolder(v);

        if (holder != null) {
            if (this.m_ExtensionAttrib.getInputRow()) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    return holder.getAdapterPosition() - 1;
                } else {
                    return RecyclerView.NO_POSITION;
                }
            } else {
                return holder.getAdapterPosition();
            }
        } else {
            return RecyclerView.NO_POSITION;
        }
    }

    @Override
    public TouchControl getControlView(int nRow, int nCol) {
        TouchControl control = null;

        View view = getItemControl(nRow, nCol);
        // Any view that is not a TouchControl gives null.
        if (view != null && view instanceof TouchControl)
            control = (TouchControl) view;

        return control;
    }

    /**
     * When the table is empty, it is filled to getAllRow() rows, or to nRow + 1 if that is more.
     * When nRow is past the end, null rows are appended up to nRow before the new row is added.
     */
    public void setImageTable(byte[] data, final int nRow, String varName) {
        // For example, an empty table with getAllRow() 10 and nRow 3 gets 10 rows; with nRow 12 it
        // gets 13 rows.
        if (this.m_alImageDatas.size() == 0) {

            for (int i = this.m_alImageDatas.size(); i < Math.max(this.m_ExtensionAttrib.getAllRow(), nRow + 1); i++) {
                HashMap<String, byte[]> temp = new HashMap<>();
                temp.put(varName, null);
                this.m_alImageDatas.add(temp);
            }

            HashMap<String, byte[]> temp = this.m_alImageDatas.get(nRow);
            temp.put(varName, data);
            this.m_alImageDatas.set(nRow, temp);
        } else if (this.m_alImageDatas.size() > nRow) {
            HashMap<String, byte[]> temp = this.m_alImageDatas.get(nRow);
            temp.put(varName, data);
            this.m_alImageDatas.set(nRow, temp);
        } else {
            // For example, size 4 and nRow 7 add padding at 4, 5 and 6, put the image at 7, and
            // then pad up to getAllRow() if that is larger.
            while (this.m_alImageDatas.size() < nRow) {
                HashMap<String, byte[]> pad = new HashMap<>();
                pad.put(varName, null);
                this.m_alImageDatas.add(pad);
            }
            HashMap<String, byte[]> temp = new HashMap<>();
            temp.put(varName, data);
            this.m_alImageDatas.add(temp);

            if (this.m_ExtensionAttrib.getAllRow() > this.m_alImageDatas.size()) {
                for (int i = this.m_alImageDatas.size(); i < this.m_ExtensionAttrib.getAllRow(); i++) {
                    HashMap<String, byte[]> temp1 = new HashMap<>();
                    temp1.put(varName, null);
                    this.m_alImageDatas.add(temp1);
                }
            }
        }

        // Records the name so insertRow and addBlankImage include this image column in new blank
        // rows.
        if (!this.m_alImageDatasVarName.contains(varName))
            this.m_alImageDatasVarName.add(varName);


        // Posted to the main looper so that callers on any thread can store an image.
        // recyclerNotifyItem then posts again to the RecyclerView's own queue.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recyclerNotifyItem(nRow);
            }
        });
    }

    /**
     * Only the string and image tables are emptied here before a full refresh. The radio, check
     * and range-slider tables keep their rows.
     */
    public void clearContents() {
        this.m_alStrDatas.clear();
        this.m_alImageDatas.clear();
        this.m_Extension_recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a blank row at data index row to each table that has column names recorded: strings are
     * "", images null, radio groups "", checks false, and range sliders reset to the defaults in
     * their attributes. The range-slider table is handled only when it already has rows. Returns
     * false only for a negative row.
     */
    public boolean insertRow(int row) {
        if(row<0)
            return false;
        if (this.m_alStrVarName.size() != 0) {
            ArrayList<String> temp = new ArrayList<>();

            for(int i = 0; i < this.m_alStrVarName.size(); i++) {
                temp.add("");
            }

            if (this.m_alStrDatas.size() < row) {
                // If the table is shorter than row, a separate copy of the blank row is appended at
                // every index from size to max(row, column count), inclusive. For example, size 2,
                // row 5 and 3 columns give maxSize 5, so 4 entries are appended.
                int maxSize = row > this.m_alStrVarName.size() ? row : this.m_alStrVarName.size();
                for(int i = this.m_alStrDatas.size(); i <= maxSize; i++) {
                    this.m_alStrDatas.add(new ArrayList<>(temp));
                }
            } else {
                // When row equals the table size, add(row, temp) appends at the end.
                this.m_alStrDatas.add(row, temp);
            }
        }

        if (this.m_alImageDatasVarName.size() != 0) {
            HashMap<String, byte[]> temp = new HashMap<>();

            for(int i = 0; i < this.m_alImageDatasVarName.size(); i++) {
                temp.put(this.m_alImageDatasVarName.get(i), null);
            }

            if (this.m_alImageDatas.size() < row) {
                int maxSize = row > this.m_alImageDatasVarName.size() ? row : this.m_alImageDatasVarName.size();
                for(int i = this.m_alImageDatas.size(); i <= maxSize; i++) {
                    this.m_alImageDatas.add(new HashMap<>(temp));
                }
            } else {
                this.m_alImageDatas.add(row, temp);
            }
        }

        if (this.m_alRadioDatasVarName.size() != 0) {
            HashMap<String, String> temp = new HashMap<>();

            for(int i = 0; i < this.m_alRadioDatasVarName.size(); i++) {
                temp.put(this.m_alRadioDatasVarName.get(i), "");
            }

            if (this.m_alRadioDatas.size() < row) {
                int maxSize = row > this.m_alRadioDatasVarName.size() ? row : this.m_alRadioDatasVarName.size();
                for(int i = this.m_alRadioDatas.size(); i <= maxSize; i++) {
                    this.m_alRadioDatas.add(new HashMap<>(temp));
                }
            } else {
                this.m_alRadioDatas.add(row, temp);
            }
        }

        if (this.m_alCheckDatasVarName.size() != 0) {
            HashMap<String, Boolean> temp = new HashMap<>();

            for(int i = 0; i < this.m_alCheckDatasVarName.size(); i++) {
                temp.put(this.m_alCheckDatasVarName.get(i), false);
            }

            if (this.m_alCheckDatas.size() < row) {
                int maxSize = row > this.m_alCheckDatasVarName.size() ? row : this.m_alCheckDatasVarName.size();
                for(int i = this.m_alCheckDatas.size(); i <= maxSize; i++) {
                    this.m_alCheckDatas.add(new HashMap<>(temp));
                }
            } else {
                this.m_alCheckDatas.add(row, temp);
            }
        }

        if (this.m_alRangeSliderDatas.size() != 0) {
            HashMap<String, float[]> tempMap = new HashMap<>();

            for(int i = 0; i < this.m_alRangeSliderDatasVarName.size(); i++) {
                Atom rangeAtom = this.m_objDoc.getAtomByVarName(this.m_alRangeSliderDatasVarName.get(i));
                if (rangeAtom instanceof RangeSliderAtom)
                    tempMap.put(this.m_alRangeSliderDatasVarName.get(i), new float[]{((RangeSliderAttrib)rangeAtom.getAttrib()).getStartValue(), ((RangeSliderAttrib)rangeAtom.getAttrib()).getEndValue()});
            }

            if (this.m_alRangeSliderDatas.size() < row) {
                int maxSize = row > this.m_alRangeSliderDatasVarName.size() ? row : this.m_alRangeSliderDatasVarName.size();
                for(int i = this.m_alRangeSliderDatas.size(); i <= maxSize; i++) {
                    this.m_alRangeSliderDatas.add(new HashMap<>(tempMap));
                }
            } else {
                this.m_alRangeSliderDatas.add(row, tempMap);
            }
        }

        // Gives a full refresh when the atom reports isBindLabelNum. Otherwise it reports one
        // inserted item, shifted past the input row.
        if (this.m_objScrollAtom.isBindLabelNum()) {
            this.m_Extension_recyclerAdapter.notifyDataSetChanged();
        } else {
            int nRow = row;
            if (this.m_ExtensionAttrib.getInputRow())
                nRow += 1;
            this.m_Extension_recyclerAdapter.notifyItemInserted(nRow);
        }

        return true;
    }

    @Override
    public boolean deleteRow(int row) {
        // A row equal to the adapter count passes this check. Each table then removes the row only
        // if it has one at that index, so tables of different lengths are all handled.
        if(row<0 || row > this.m_Extension_recyclerAdapter.getItemCount())
            return false;
        if (this.m_alStrDatas.size() > row) this.m_alStrDatas.remove(row);
        if (this.m_alImageDatas.size() > row) this.m_alImageDatas.remove(row);
        if (this.m_alRadioDatas.size() > row) this.m_alRadioDatas.remove(row);
        if (this.m_alCheckDatas.size() > row) this.m_alCheckDatas.remove(row);
        if (this.m_alRangeSliderDatas.size() > row) this.m_alRangeSliderDatas.remove(row);

        if (this.m_objScrollAtom.isBindLabelNum()) {
            this.m_Extension_recyclerAdapter.notifyDataSetChanged();
        } else {
            int nRow = row;
            if (this.m_ExtensionAttrib.getInputRow())
                nRow += 1;
            this.m_Extension_recyclerAdapter.notifyItemRemoved(nRow);
        }

        return true;
    }

    /**
     * Like clearContents, this clears only the string and image tables and then refreshes the
     * whole adapter.
     */
    public void deleteAll() {
        this.m_alStrDatas.clear();
        this.m_alImageDatas.clear();
        this.m_Extension_recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * True when any column of the row equals strValue by String.equals. The row must exist.
     */
    public boolean getContainsStrValue(int nRow, String strValue) {

        return this.m_alStrDatas.get(nRow).contains(strValue);
    }

    /**
     * Compares byte arrays by contents.
     */
    public boolean getContainsByteValue(int nRow, byte[] bytes, String varName) {
        try {

            // The first two branches handle a stored image or non-null bytes. Reaching the last
            // branch means the stored value and bytes are both null, or the row has no map. That
            // branch pads the table to the data row count and then treats two nulls as equal.
            if(nRow >= this.m_alImageDatas.size()) {
                return false;
            } else if(this.m_alImageDatas.size() != 0 && this.m_alImageDatas.get(nRow) != null && this.m_alImageDatas.get(nRow).get(varName) != null) {
                return Arrays.equals(this.m_alImageDatas.get(nRow).get(varName), bytes);
            } else if(this.m_alImageDatas.size() != 0 && this.m_alImageDatas.get(nRow) != null && bytes != null) {
                return Arrays.equals(bytes, this.m_alImageDatas.get(nRow).get(varName));
            } else {
                ArrayList<HashMap<String , byte[]>> table = this.getAlImageDatas();
                if(table.size() < this.m_objScrollAtom.getDataRowCount()) {
                    for (int rowIdx = table.size(); rowIdx < this.m_objScrollAtom.getDataRowCount(); rowIdx++) {
                        HashMap<String, byte[]> hashMap = new HashMap<>();
                        hashMap.put(varName, null);

                        table.add(hashMap);
                    }
                }

                if (this.m_alImageDatas.get(nRow).get(varName) != null) {
                    return Arrays.equals(this.m_alImageDatas.get(nRow).get(varName), bytes);
                } else if (bytes != null) {
                    return Arrays.equals(bytes, this.m_alImageDatas.get(nRow).get(varName));
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("ExtensionScrollofAtom", "Error on Checking is Contain Value : \n " + e.getMessage());
            return false;
        }
    }

    /**
     * Callers pass false once a bottom load finishes, which lets the scroll listener and canScroll
     * fire the next load.
     */
    public void setIsLoading(boolean isLoading) {
        this.m_isLoading = isLoading;
    }

    public boolean isLoading() {
        return this.m_isLoading;
    }

    /**
     * If the name list is empty, it is filled in bound order from field names, or from var names
     * where a field name is empty. This is the same rule initRecyclerItemView uses.
     */
    public ArrayList<String> getAlStrVarName() {
        if (this.m_alStrVarName.size() == 0) {
            for (int i = 0; i < this.m_alBindedAtoms.size(); i++) {
                Atom atom = this.m_alBindedAtoms.get(i);

                if ((atom instanceof Input) || (atom instanceof DateAtom) || (atom instanceof Combo) || (atom instanceof EBookMultiMedia)) {

                    if (!atom.getFieldName().equals(""))
                        this.m_alStrVarName.add(atom.getFieldName());
                    else
                        this.m_alStrVarName.add(atom.getVarName());
                }
            }
        }

        return this.m_alStrVarName;
    }

    public int getAdapterItemCount() {
        return this.m_Extension_recyclerAdapter.getItemCount();
    }

    /**
     * Appends nRow blank rows to each of the string, check and radio tables that already have
     * rows, with widths taken from row 0. Check and radio keys are taken by position from their
     * name lists, so row 0 must not be wider than its name list. Image and range-slider tables are
     * left alone.
     */
    public void addBlankValue(int nRow) {
        for(int i = 0; i < nRow; i++) {
            if (this.m_alStrDatas.size() != 0) {
                ArrayList<String> temp = new ArrayList<>();

                for(int j = 0; j < this.m_alStrDatas.get(0).size(); j++) {
                    temp.add("");
                }

                this.m_alStrDatas.add(temp);
            }

            if (this.m_alCheckDatas.size() != 0) {
                HashMap<String, Boolean> temp = new HashMap<>();

                for(int j = 0; j < this.m_alCheckDatas.get(0).size(); j++) {
                    temp.put(this.m_alCheckDatasVarName.get(j), false);
                }

                this.m_alCheckDatas.add(temp);
            }

            if (this.m_alRadioDatas.size() != 0) {
                HashMap<String, String> temp = new HashMap<>();

                for(int j = 0; j < this.m_alRadioDatas.get(0).size(); j++) {
                    temp.put(this.m_alRadioDatasVarName.get(j), "");
                }

                this.m_alRadioDatas.add(temp);
            }
        }
    }

    /**
     * Appends nRow all-null image rows keyed by the recorded image names, but only when the table
     * already has rows.
     */
    public void addBlankImage(int nRow) {
        for(int i = 0; i < nRow; i++) {
            if (this.m_alImageDatas.size() == 0)
                break;

            HashMap<String, byte[]> temp = new HashMap<>();
            for(int j = 0; j < this.m_alImageDatas.get(0).size(); j++) {
                temp.put(this.m_alImageDatasVarName.get(j), null);
            }

            this.m_alImageDatas.add(temp);
        }
    }

    public ArrayList<String> getAlCheckDatasVarName() {
        return m_alCheckDatasVarName;
    }

    public ArrayList<String> getAlRadioDatasVarName() {
        return m_alRadioDatasVarName;
    }

    /**
     * No jump happens while the refresh flag is set; modifyRow sets it before running its save
     * action.
     */
    public void scrollTop() {
        if (!this.m_ExtensionAttrib.isRefreshScrollTopFlag())
            this.m_recyclerView.scrollToPosition(0);
    }


    /**
     * The atom argument is not used; the lookup goes to the base class by row and column.
     */
    public Attrib getLookAtomAttrib(int nRow, int colIdx, Atom atom) {
        return super.getLookAtomAttrib(nRow, colIdx);
    }

    public Attrib getAttrib(int nRow, int colIdx, Atom atom) {
        return super.getAttrib(nRow, colIdx);
    }

    public void setChangedPropertyView(HashMap<String, View> hmPropertyView) {
        this.m_Extension_recyclerAdapter.setChangedPropertyView(hmPropertyView);
    }

    /**
     * Returns false when no list exists. It also returns false when the list can scroll down but
     * not up and delta is negative. At the bottom with a positive delta, it returns false and also
     * starts a load if the cursor has data left and none is running. Every other case returns
     * true.
     */
    @Override
    public boolean canScroll(int delta) {
        if (this.m_recyclerView == null) {
            return false;
        } else if (!this.m_recyclerView.canScrollVertically(1) && delta <= 0) {
            return true;
        } else if (!this.m_recyclerView.canScrollVertically(1) && delta > 0) {
            if (m_objScrollAtom != null) {
                if (m_objScrollAtom.isCursorRemain()) {
                    if (!m_isLoading) {
                        m_isLoading = true;
                        m_objScrollAtom.onScrollBottom();
                    }
                }
            }
        } else if (!this.m_recyclerView.canScrollVertically(-1) && delta > 0) {
            return true;
        } else if (this.m_recyclerView.canScrollVertically(-1) || delta >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Uses the same rules as canScroll, but the bottom case with a positive delta only returns
     * false and starts no load.
     */
    public boolean canFlingScroll(int delta) {
        if (this.m_recyclerView == null) {
            return false;
        } else if (!this.m_recyclerView.canScrollVertically(1) && delta <= 0) {
            return true;
        } else if (!this.m_recyclerView.canScrollVertically(1) && delta > 0) {
            return false;
        } else if (!this.m_recyclerView.canScrollVertically(-1) && delta > 0) {
            return true;
        } else if (this.m_recyclerView.canScrollVertically(-1) || delta >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Shows a list of actions for the selected row: three entries when an input row is shown, two
     * otherwise. The tapped index goes to selectMenu.
     */
    private void longClickEvent() {
        AlertDialogEx.Builder dialogBuilder = new AlertDialogEx.Builder(this.m_objDoc.getActivityCtx());
        dialogBuilder.setTitle("");


        final String items[];
        if (this.m_ExtensionAttrib.getInputRow())
            items = new String[]{"수정하기", "행추가", "행삭제"};
        else
            items = new String[]{"행추가", "행삭제"};
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int pos) {
                selectMenu(pos);
            }
        });

        dialogBuilder.show();
	}

    /**
     * Acts on the row recorded on the last touch-down. With an input row, index 0 edits, 1 inserts
     * only when the update-serial-number flag is set, and 2 deletes. Without one, 0 inserts and 1
     * deletes. Insert and delete go through the target atom, not through this class directly.
     */
    private void selectMenu(int nSelectItem) {
        final int nowPosition = this.m_objScrollAtom.getSelectedRow();

        if (this.m_ExtensionAttrib.getInputRow()) {
            switch (nSelectItem) {
                case 0:
                    modifyRow(nowPosition);
                    break;
                case 1:
                    if (this.m_ExtensionAttrib.getIsUpdateSerialNum())
                        this.m_objScrollAtom.insertRow(nowPosition);
                    break;
                case 2:
                    this.m_objScrollAtom.deleteRow(nowPosition);
            }
        } else {
            if (nSelectItem == 0) {
                this.m_objScrollAtom.insertRow(nowPosition);
            } else if (nSelectItem == 1) {
                this.m_objScrollAtom.deleteRow(nowPosition);
            }
        }
    }

    public LinearLayout getInputRowLayout() {
        return this.m_Extension_recyclerAdapter.getInputRowLayout();
    }

    /**
     * Builds a fresh copy of the row layout from the adapter and fills each control from the
     * stored row. Child 1 must be a RelativeLayout of controls tagged with var names, and child 2
     * must hold the button at index 0; otherwise the casts throw.
     */
    private void modifyRow(final int nRow) {
        LinearLayout layout = ((LinearLayout)this.m_Extension_recyclerAdapter.createAtomLayout());
        final RelativeLayout atomLayout = ((RelativeLayout) layout.getChildAt(1));

        for(int i = 0; i < atomLayout.getChildCount(); i++) {
            View view = atomLayout.getChildAt(i);

            if (view instanceof ScanofAtom) {
                ScanofAtom scanAtom = (ScanofAtom) view;
                scanAtom.setIsInputRowDialog(true);
                byte[] imageData = this.getControlImgValue(nRow, view.getTag().toString());
                if(imageData != null)
                    scanAtom.setImage(imageData, false);
            } else {
                String strValue = this.getControlValue(nRow, view.getTag().toString());
                if ((view instanceof EditofAtom) || (view instanceof DateofAtom) || (view instanceof ComboofAtom) || (view instanceof EBookMultiMediaofAtom)) {
                    ((TouchControl) view).setValue(strValue);

                    if (view instanceof EBookMultiMediaofAtom)
                        ((EBookMultiMediaofAtom) view).setIsInputRowDialog(true);
                } else if (view instanceof RadioofAtom) {
                    // A radio is checked when its own value equals the value stored for its group,
                    // so only one radio per group starts checked.
                    if (((RadioofAtom)view).getStrValue().equals(strValue))
                        ((RadioofAtom)view).setChecked(true);
                    else
                        ((RadioofAtom)view).setChecked(false);
                } else if (view instanceof CheckofAtom) {
                    if (((CheckofAtom)view).getCheckValue().equals(strValue))
                        ((CheckofAtom)view).setChecked(true);
                    else
                        ((CheckofAtom)view).setChecked(false);
                }
            }

        }

        RelativeLayout buttonParent = (RelativeLayout) layout.getChildAt(2);
        Button dialogButton = (Button) buttonParent.getChildAt(0);
        dialogButton.setText("수정");

        // On confirm, the value of each control whose atom has a non-null field name is written
        // back. Images go straight into the image table and are marked with addImgUpdateRow. Every
        // other control type goes through the target atom's setValue and addUpdateFlag, using the
        // column for the field name.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0; i < atomLayout.getChildCount(); i++) {
                    View view = atomLayout.getChildAt(i);
                    String varName = view.getTag().toString();
                    Atom atomTemp = m_objDoc.getAtomByVarName(varName);

                    if(atomTemp.getFieldName() != null) {
                        if(view instanceof ScanofAtom) {
                            byte[] imgData = ((ScanofAtom)view).getImage();
                            m_alImageDatas.get(nRow).put(varName, imgData);
                            m_objScrollAtom.addImgUpdateRow(nRow);
                        } else if((view instanceof EditofAtom) || (view instanceof DateofAtom) || (view instanceof ComboofAtom) || (view instanceof EBookMultiMediaofAtom)){
                            if(view instanceof EBookMultiMediaofAtom)
                                ((EBookMultiMediaofAtom)view).setEditModeFalse();
                            String value = ((TouchControl) view).getValue();
                            m_objScrollAtom.setValue(nRow, varName, value);
                            m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atomTemp.getFieldName()), value);
                        } else if(view instanceof RadioofAtom) {
                            String value = ((RadioofAtom)view).getValue();
                            m_objScrollAtom.setValue(nRow, varName, value);
                            m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atomTemp.getFieldName()), value);
                        } else if(view instanceof CheckofAtom) {
                            String value = ((CheckofAtom)view).getValue();
                            m_objScrollAtom.setValue(nRow, varName, value);
                            m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atomTemp.getFieldName()), value);
                        }

                    }
                }

                // The update-serial-number flag is switched off only while the save action runs
                // and is then restored. The scroll-top flag is left set, which stops scrollTop
                // from jumping. The dialog is then closed and inquiry action 0 runs.
                boolean isUpdateSerialNum = m_ExtensionAttrib.getIsUpdateSerialNum();

                if (isUpdateSerialNum)
                    m_ExtensionAttrib.setIsUpdateSerialNum(false);
                m_ExtensionAttrib.setRefreshScrollTopFlag(true);
                m_objDoc.getActionManager().executeInputRowSaveAction();

                if (isUpdateSerialNum)
                    m_ExtensionAttrib.setIsUpdateSerialNum(true);

                MessageDialog.builderClose();


                m_objDoc.getActionManager().executeInquiryAction(0);
            }
        });


        // The adapter is given the layout before the dialog shows, so getInputRowLayout returns
        // this same layout while editing.
        this.m_Extension_recyclerAdapter.setInputRowLayout(layout);
        MessageDialog.showAtomInputRowDialog(this.m_objDoc.getActivityCtx(), layout);
    }

    /**
     * This and the getters below return the live tables and the adapter, not copies.
     */
    public ArrayList<HashMap<String, byte[]>> getAlImageDatas() {
        return this.m_alImageDatas;
    }

    public ArrayList<String> getalImageDatasVarName() {
        return this.m_alImageDatasVarName;
    }

    public ArrayList<ArrayList<String>> getStrDatas() {
        return this.m_alStrDatas;
    }

    public ExtensionScrollRecyclerAdapter get_RecyclerAdapter() {
        return m_Extension_recyclerAdapter;
    }

    public RecyclerView getRecyclerView() {
        return m_recyclerView;
    }

    /**
     * Replaces the pair for varName in an existing row. The row must already exist.
     */
    public void setRangeValue(float fStartValue, float fEndValue, String varName, int nRow) {
        this.m_alRangeSliderDatas.get(nRow).put(varName, new float[]{fStartValue, fEndValue});
    }
}
