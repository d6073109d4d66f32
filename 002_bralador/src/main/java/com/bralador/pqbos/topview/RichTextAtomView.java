/*
 * Renders RTF content as styled Android text. A file or string is parsed by RtfParser into a tree
 * of RtfParseMap groups. setRTFContent walks that tree depth-first so that setRtfText can turn
 * each group's text into a span-styled chunk, append it to builderToSend, and record its paint and
 * metrics in the current LineText. Typefaces come from a font directory listing built by
 * generateFontList and matched against the RTF font table in constructFontMap, with MONOSPACE as
 * the fallback. The third constructor also reads an XML side file for line heights and font sizes,
 * which setLineText and getRTFLineHeight consume. The masking animation colours a leading slice of
 * the builder in proportion to the current frame count and pushes it to the text atom's TextView.
 */
package com.bralador.pqbos.topview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.widget.TextView;

import com.bralador.lib.rtfparserkit.parser.RtfFont;
import com.bralador.lib.rtfparserkit.parser.RtfStreamSource;
import com.bralador.lib.rtfparserkit.parser.RtfStringSource;
import com.bralador.lib.rtfparserkit.parser.controller.CustomTypefaceSpan;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.lib.rtfparserkit.parser.controller.RtfController;
import com.bralador.lib.rtfparserkit.parser.output.RtfHeaderInfo;
import com.bralador.lib.rtfparserkit.parser.output.RtfParseMap;
import com.bralador.lib.rtfparserkit.parser.standard.RtfParser;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.EBookTextAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RichTextAtomView extends TextAtomView{
	/**
	 * checkLanguage compares it against the ratio of encoded bytes to characters: a text of n
	 * characters encoding to 3n bytes is labelled Korean.
	 */
	private static final int BYTE_OF_KOREAN = 3; 
	
	private EBookText m_TextAtom =null;
	/**
	 * Accumulates every styled run in tree order. It is not reset by showRTF or setRTF, so only
	 * clear() empties it between renders.
	 */
	SpannableStringBuilder builderToSend=null;
	private RtfParseMap rtfParseMap = null;
	private RtfHeaderInfo rtfHeaderInfo = null;

	private HashMap<String, String> fontList = null;
	private HashMap<String, Typeface> fontMap =null;
	
	/**
	 * Filled only by setRTFXMLContent. Of lineHeightlist and fontSizelist, the first line-height
	 * entry and the largest font size are what setLineText reads.
	 */
	private HashMap<String, String> lineHeightMap = null;
	private List<String> lineHeightlist = null;
	private List<String> fontSizelist = null;
	/**
	 * Raw RTF font size of the run last passed to getPaint. setLineText reads it right afterwards,
	 * so the getPaint call must come first.
	 */
	private float	m_nFontSize;
	private String fontRootPath = "";

	private float m_fScale =1.0f;

	private List<LineText> lineTexts =null;
	private LineText lineText =null;
	
	
	/**
	 * Set to true by any run with default alignment and never set back to false here, so
	 * isLeftAlignedText reports whether at least one such run was seen.
	 */
	private boolean isNewParagraph=true;
	private boolean isLeftalignText=false;
	
	private float leftPadding=0;
	
	private Rectangle m_Rect = null;
	private int m_TextLength=0;
	private int m_ShowTextLength=0;
	private int m_CurrentTextLength=0;
	private boolean doNotDraw =false;
	
	private String m_strValue = null;
	private int m_nFigureType=0;
	private boolean m_bIsFigure=false;
	/**
	 * Depth and emptiness of the last run that produced text; setRtfText updates both after each
	 * appended chunk.
	 */
	private int m_beforeGroupDepth=0;
	private boolean m_beforeHasContent=false;
	/**
	 * Overwritten by initFontScale at the start of every setRTFContent call, so getPaint never
	 * sees this initial value.
	 */
	private float m_fFontScale = GraphicLib.s_fScaleY* 1.5f;
	
	private EBookFigure m_FigureAtom;
	private Spannable spannable;
	private float m_fInitialScale;
	
	private int lineCount=0;
	private float topPadding = 0f;
	
	private int speechBalloonHeight =0;
	
	/**
	 * Parses the RTF file as UTF-8 and renders it at once. If the file is missing or unreadable,
	 * the exception is printed, rtfParseMap stays null and nothing is shown. rootpath is joined to
	 * font file names by plain concatenation, so it must end with a separator.
	 */
	public RichTextAtomView(Context context , String rtfFilepath, String rootpath, float scale) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		
		this.fontRootPath = rootpath;
		generateFontList();
		
		this.m_fScale = scale;
		m_fInitialScale = GraphicLib.s_fScaleY;
		
		builderToSend = new SpannableStringBuilder();
		lineTexts = new ArrayList<LineText>();
		lineText =new LineText();
		
		// Makes the text scrollable when the content is taller than the view.
		setMovementMethod(new ScrollingMovementMethod());
		try {
			InputStreamReader input = new InputStreamReader(new FileInputStream(rtfFilepath), "UTF-8");
			final RtfParser ps = new RtfParser();
			rtfParseMap = ps.parse(new RtfStreamSource(input),new RtfController());
			rtfHeaderInfo = ps.getRtfHeaderInfo();

			constructFontMap();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(rtfParseMap!=null&&rtfHeaderInfo!=null){
			showRTF();
		}
	}
	/**
	 * Figure variant: it keeps the rectangle and figure type and marks the view as a figure. An
	 * empty RTF path or font root returns early, leaving the builder empty and no content parsed.
	 */
	public RichTextAtomView(Context context , String rtfFilepath, String rootpath, float scale , Rectangle rect , int nType) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		
		this.fontRootPath = rootpath;
		generateFontList();
		
		this.m_fScale = scale;
		m_Rect = rect;
		m_nFigureType = nType;
		builderToSend = new SpannableStringBuilder();
		m_fInitialScale = GraphicLib.s_fScaleY;
		m_bIsFigure = true;
		
		lineTexts = new ArrayList<LineText>();
		lineText =new LineText();
		
		if(StringLib.isEmpty(rtfFilepath) || StringLib.isEmpty(rootpath)) {
			return;
		}
		try {
			InputStreamReader input = new InputStreamReader(new FileInputStream(rtfFilepath), "UTF-8");
			final RtfParser ps = new RtfParser();
			rtfParseMap = ps.parse(new RtfStreamSource(input),new RtfController());
			rtfHeaderInfo = ps.getRtfHeaderInfo();

			constructFontMap();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(rtfParseMap!=null&&rtfHeaderInfo!=null){
			showRTF();
		}
	}
	
	/**
	 * Text-atom variant: it also creates the XML-derived lists, which setRTFXMLContent needs to
	 * exist before it runs. The masking methods work only in this variant, because only it sets
	 * m_TextAtom.
	 */
	public RichTextAtomView(Context context , String rtfFilepath,String xmlFilepath, String rootpath
			, float scale , Rectangle rect , EBookText textAtom) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		
		this.fontRootPath = rootpath;
		generateFontList();
		
		this.m_fScale = scale;
		m_Rect = rect;
		m_fInitialScale =GraphicLib.s_fScaleY;
		m_TextAtom = textAtom;
		builderToSend = new SpannableStringBuilder();
		
		lineTexts = new ArrayList<LineText>();
		lineText =new LineText();
		
		lineHeightMap = new HashMap<String, String>();
		lineHeightlist = new ArrayList<String>();
		fontSizelist = new ArrayList<String>();
		
		if(StringLib.isEmpty(rtfFilepath) || StringLib.isEmpty(rootpath)) {
			return;
		}
		try {
			InputStreamReader input = new InputStreamReader(new FileInputStream(rtfFilepath), "UTF-8");
			final RtfParser ps = new RtfParser();
			rtfParseMap = ps.parse(new RtfStreamSource(input),new RtfController());
			rtfHeaderInfo = ps.getRtfHeaderInfo();
			
			// The XML is read after parsing but before showRTF, so the first line height and the
			// font sizes are already known when setLineText runs for each run.
			setRTFXMLContent(xmlFilepath);
			constructFontMap();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(rtfParseMap!=null&&rtfHeaderInfo!=null){
			showRTF();
		}
	}
	
	/**
	 * Takes both spec sizes as they are, ignoring content size; under an UNSPECIFIED spec the size
	 * reported can be 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
	}
	/**
	 * Maps each file's base name, the part before the first dot, to the full file name; a file
	 * "Title(B).ttf" is stored under the key "Title(B)". Two files with the same base name keep
	 * whichever is listed last.
	 */
	private void generateFontList(){
		fontList = new HashMap<String, String>();
		File fontDir = new File(fontRootPath);
	
		if(fontDir.isDirectory()){
			String fontNames  [] = fontDir.list();
			for(String fontFileName : fontNames){
				String fileName[] = fontFileName.split("\\.");
				fontList.put(fileName[0], fontFileName);
			}
			
		}
	}


	/**
	 * Needs rtfHeaderInfo from a successful parse. Font table names with no matching file get no
	 * entry, and setRtfText then falls back to MONOSPACE for them.
	 */
	private void constructFontMap(){
		fontMap = new HashMap<String, Typeface>();
		
		Collection<String> col = rtfHeaderInfo.getFontTable().values();
		
		for(String s : col){
			String str  = fontList.get(s);
			
			if(  str != null ){
				File file = new File(fontRootPath+str);
				
				if(file.exists()){
					fontMap.put(s, Typeface.createFromFile(fontRootPath+str));
				}
			}else{
				// if font name is complex
				str = getFontFile(s);
				if( str != null){
					fontMap.put(s, Typeface.createFromFile(fontRootPath+str));
				}
			}
 		}
		
	}
	
	/**
	 * Scans every font file name that contains fontHeaderName. With several "(B)" matches, which
	 * one is returned depends on HashMap iteration order. Worked case: matches "X(R).ttf" and
	 * "X(I).ttf" give "X(I).ttf"; matches "X(R).ttf" and "X(L).ttf" give null; a single match is
	 * returned whatever its suffix.
	 */
	private String getFontFile(String fontHeaderName){
		String result = null;
		
		// return font matched fontHeaderName
		ArrayList<String> list = new ArrayList<String>();
		
		Set<String> keySet = fontList.keySet();
		Iterator<String> iter = keySet.iterator();
		
		while(iter.hasNext()){
			String key = iter.next();
			String str   = fontList.get(key);
			
			if(str.contains(fontHeaderName)){
				
				// a bold variant is taken at once
				if(str.contains("(B)") ){
					return str;
				}else{
					list.add(str);
				}
				
			}else{
				continue;
			}
		}
		
		// among several matches only an italic variant is taken
		if(list.size()>1){
			for(int i =0 ;i <list.size(); i++){
				if(list.get(i).contains("(I)")){
					result = list.get(i);
					break;
				}
			} 
		}else if(list.size()> 0){
			result = list.get(0);
		}
		return result;
	}
	/**
	 * Chooses the divisor applied to RTF font sizes from the screen diagonal. A 5.0 inch screen
	 * gives 1.45; values in the gaps between ranges, such as 4.8, and exact bounds, such as 5.1,
	 * fall through to 1.5.
	 */
	private void initFontScale() {
		if ((5.1f < GraphicLib.s_fInch) && (GraphicLib.s_fInch < 5.5f)) {
			m_fFontScale = 1.46f;
		}else if ((4.99f < GraphicLib.s_fInch) && (GraphicLib.s_fInch < 5.1f)) {
			m_fFontScale = 1.45f;
		}else if ((4.4f < GraphicLib.s_fInch) && (GraphicLib.s_fInch < 4.7f)) {
			m_fFontScale = 1.44f;
		}else if ((4.0f < GraphicLib.s_fInch) && (GraphicLib.s_fInch < 4.4f)) {
			m_fFontScale = 1.43f;
		} else {
			m_fFontScale = 1.5f;
		}
	}
	/**
	 * Each start tag may set pending values. A Paragraph tag sets LineHeight and FontSize; a Run
	 * tag sets FontSize and consumes its text. After any tag with a pending line height, that
	 * height is stored under the current plain text and appended to lineHeightlist. Trace:
	 * <Paragraph LineHeight="12"> stores "" -> "12" right away, because no run text has been read
	 * yet. Any parse or IO failure is printed and the lists keep what was collected so far.
	 */
	private void setRTFXMLContent (String FilePath) {
		XmlPullParserFactory pullParserFactory;
		try {
			HashMap<String, String> lineHeightByText = new HashMap<String, String>();
			
			String lineHeightKey = "";
			String lineHeightValue = "";
			String fontSizeValue = "";
			String plainText ="";
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			InputStream in_s = new FileInputStream(FilePath);
		    parser.setInput(in_s, "UTF-8");
		      
		    int parserEvent = parser.getEventType();
		    while (parserEvent != XmlPullParser.END_DOCUMENT) {
		    	switch (parserEvent) {
		    	case XmlPullParser.START_TAG:
		    		String tag = parser.getName();
		    		if( tag.equals("Paragraph") ){
		    			for(int i = 0; i < parser.getAttributeCount(); i++)
			    		{
			    			if( parser.getAttributeName(i).equals("LineHeight") )
			        		{
			    				lineHeightValue = parser.getAttributeValue(i);
			        		}
			        		else if(parser.getAttributeName(i).equals("FontSize") )
			        		{
			        			fontSizeValue = parser.getAttributeValue(i);
			        		}
			        	}
		    		}
		    		if( tag.equals("Run") ){
		    			for(int i = 0; i < parser.getAttributeCount(); i++)
			    		{
			        		if( parser.getAttributeName(i).equals("FontSize") )
			        		{
			        			fontSizeValue = parser.getAttributeValue(i);
			        		}
			        	}
		    			
		    			// nextText advances the parser to the Run's end tag, so the loop's next()
		    			// continues after it.
		    			plainText = parser.nextText();
		    			if(plainText ==null){
		    				plainText="";
		    			}
		    		}
		    		if( lineHeightValue.length() >0 && plainText !=null) {
		    			lineHeightKey = plainText;
		    			lineHeightByText.put(lineHeightKey, lineHeightValue);
		    			lineHeightMap.put(lineHeightKey, lineHeightValue);
		    			lineHeightlist.add(lineHeightValue);
		    			lineHeightKey ="";
		    			plainText="";
		    			lineHeightValue = "";
		    		}
		    		// Every tag carrying a FontSize adds one entry, so paragraph and run sizes
		    		// both land in fontSizelist.
		    		if( fontSizeValue.length() > 0 && fontSizeValue != null){
		    			fontSizelist.add(fontSizeValue);
		    			fontSizeValue = "";
		    		}
		    		break;
		    	case XmlPullParser.TEXT:
		    		break;
		    	case XmlPullParser.END_TAG:
		    		break;
		    	}
		    	parserEvent = parser.next();
		    }
		    
		}catch( Exception e ) {
			e.printStackTrace();
		}finally {
			Log.d("rtfcomplete","");
		}
	}
	
	/**
	 * Depth-first walk. Child groups are visited by the keys 0 to size-1, so the keys must be
	 * contiguous. A child is skipped if it is optional or sits at the same depth as its parent.
	 * Every other child first inherits the parent's unchanged attributes, then is processed
	 * recursively. The parent's own text is emitted after all its children.
	 */
	private void setRTFContent(RtfParseMap rtf){
		if(rtf == null){
			return ;
		}
		initFontScale();
		int groupDepth =rtf.getGroupDepth();
		
		if(rtf.hasContentsGroup()){
			HashMap<Integer, RtfParseMap> map = rtf.getContentsGroup();
			int size = map.size();
			
			for(int i=0 ; i< size; i++){
				RtfParseMap m = map.get(i);
				
				int childGroupDepth = m.getGroupDepth();
				
				if(m.isOptional()||groupDepth==childGroupDepth){
					
				}else{
					m.setUnChangedAttribute(rtf);	
					setRTFContent(m);
				}
			}
			this.setRtfText(rtf);
		}else {
			this.setRtfText(rtf);
		}
	}
	
	/**
	 * Only groups that have text, or that end a line, produce output; a line break is added to the
	 * group's text before styling. Every span covers the whole chunk, so the styling is per group.
	 */
	private void setRtfText(RtfParseMap rtf){
		int lineSpace =rtf.getLineSpace();
		int groupDepth =rtf.getGroupDepth();
		
		if(rtf.hasContentText()||rtf.isNextLine()){
			if(rtf.isNextLine()){
				rtf.appendContentText("\n");
			}
			TextPaint paint = getPaint(rtf);

			String str =rtf.getContentText();
				
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(str);
			int len = spannableBuilder.length();
		
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(paint.getColor());
			spannableBuilder.setSpan(colorSpan, 0, spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int fontSize = (int)paint.getTextSize();
			
			AbsoluteSizeSpan fontSpan = new AbsoluteSizeSpan(fontSize);
			spannableBuilder.setSpan(fontSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			Typeface tf = null;

			// Values of fontMap are never null when stored, so a null here means the font was not
			// matched.
			try{
				tf = this.fontMap.get(rtf.getFont());
			}catch(Exception e){
				
			}
			
			if(tf == null){
				tf = Typeface.MONOSPACE;
			}
			
			CustomTypefaceSpan typeFaceSpan = new CustomTypefaceSpan(tf);
			
			spannableBuilder.setSpan(typeFaceSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if(rtf.isStrikeThrough()){
				StrikethroughSpan strikeThroughSpan = new StrikethroughSpan();
				spannableBuilder.setSpan(strikeThroughSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}		
			
			if(rtf.isUnderLine()){
				UnderlineSpan underlineSpan = new UnderlineSpan();
				spannableBuilder.setSpan(underlineSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(rtf.isBold()){			
				StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
				spannableBuilder.setSpan(styleSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			if(rtf.isItalic()){
				StyleSpan styleSpan = new StyleSpan(Typeface.ITALIC);
				spannableBuilder.setSpan(styleSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			switch(rtf.getAlign()){
		
				case CENTER:
				{
					android.text.style.AlignmentSpan align =new android.text.style.AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
					spannableBuilder.setSpan(align, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
				case RIGHT:
				{
				
					android.text.style.AlignmentSpan align =new android.text.style.AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
					spannableBuilder.setSpan(align, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				break;
				default:
				{
					isLeftalignText =true;
					
					android.text.style.AlignmentSpan align =new android.text.style.AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
					spannableBuilder.setSpan(align, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				}
				break;
				
			}
		
			builderToSend.append(spannableBuilder);
		
			this.rtfPaints.add(paint);
			LineText.Language language = checkLanguage(str);
			
			// lineSpace is an int divided by 15 with integer division; 240 gives 16 and 20 gives
			// 1.
			setLineText(str , paint , lineSpace/15 , language , rtf);
			m_beforeGroupDepth = groupDepth;
			
			// Whitespace-only text, such as a bare line break, counts as having no content.
			if(rtf.getContentText().trim().length() > 0){
				m_beforeHasContent=true;
			}else{
				m_beforeHasContent=false;
			}
		}
	}

	/**
	 * Rebuilds the line data from the stored parse tree. All runs go into one LineText, so
	 * lineTexts ends up holding a single entry. The text length is taken after getStringBuilder
	 * strips one trailing newline.
	 */
	public void showRTF(){
		this.lineTexts = new ArrayList<LineText>();
		this.lineText = new LineText();
		this.doNotDraw = false;
		
		setRTFContent(rtfParseMap);
			
		lineTexts.add(lineText);

		setTextLength(getStringBuilder().length());
	}
	
	/**
	 * Parses RTF from a string into a local tree, leaving the rtfParseMap field unchanged. On an
	 * IOException, the line list has already been reset but no text is added.
	 */
	public void setRTF(String text){
		this.lineTexts = new ArrayList<LineText>();
		this.lineText = new LineText();
		this.doNotDraw = false;
		
		final RtfParser ps = new RtfParser();
		RtfParseMap rtfParseMap = new RtfParseMap();
		
		try {
			rtfParseMap = ps.parse(new RtfStringSource(text),new RtfController());
			rtfHeaderInfo = ps.getRtfHeaderInfo();
			
			constructFontMap();
		} catch (IOException e) {
			
			e.printStackTrace();
			return ;
		}
		
		setRTFContent(rtfParseMap);			
		lineTexts.add(lineText);

		setTextLength(getStringBuilder().length());
	}
	
	/**
	 * Builds the paint that setRtfText uses both for its colour and size spans and for measuring.
	 * Bold replaces the typeface with DEFAULT_BOLD, and italic is drawn as a -0.3 skew.
	 */
	private TextPaint getPaint(RtfParseMap rtf){
		
		TextPaint paint = new TextPaint();
		
		Typeface tf = this.fontMap.get(rtf.getFont());
		
		if(tf != null ){
			paint.setTypeface(tf);
		}else{
			paint.setTypeface(Typeface.MONOSPACE);
		}
		paint.setTypeface(tf);
		paint.setAntiAlias(true);

		m_nFontSize = rtf.getFontSize(); 
		// Worked number: an RTF size of 24 with a font scale of 1.5 gives 16, which is then
		// converted by getEngineFontSize.
		paint.setTextSize(getEngineFontSize((rtf.getFontSize()/m_fFontScale),rtf.getFont()));
		paint.setColor(rtf.getColor());

		if(rtf.isBold()){
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		}
			
		paint.setUnderlineText(rtf.isUnderLine());
		paint.setStrikeThruText(rtf.isStrikeThrough());
		if(rtf.isItalic()){
			paint.setTextSkewX(-0.3f);
		}
			
		paint.setTextAlign(rtf.getAlign());
				
		return paint;
	}
	
	/**
	 * Converts a size given in points to pixels, using 70 or 83 units per inch, then applies 0.9
	 * and the per-font scale. Example: size 12, s_fScaleY 1.0, not FHD: 12 * 70 / 72 = 11.67, then
	 * * 0.9 = 10.5, then * 1.0 = 10.5.
	 */
	private float getEngineFontSize(float xmlFontSize,String strFontName){
		// one point is 1/72 inch
		float fontSize = 0;
		float per_inch=(float)(1.0/72.0);
		float dpi = GraphicLib.s_fdensityDpi;
		float density = GraphicLib.s_fdensity;
		
		if(GraphicLib.isGalFHD())
		{
			fontSize = xmlFontSize*(GraphicLib.s_fScaleY*83.0f*per_inch);
		}
		else{
			fontSize =xmlFontSize*(GraphicLib.s_fScaleY*70.0f*per_inch);
		}


		float scale = getFontScale(strFontName);
		
		return (float)(fontSize * 0.9 * scale);
	}
	
	/**
	 * Fonts unknown to RtfFont keep a scale of 1.
	 */
	private float getFontScale(String strFontName){
		float fontScale = 1f;
		
		RtfFont font = RtfFont.getInstance(strFontName);
		
		if(font !=null){
			fontScale = font.getFontScale();
		}
		
		return fontScale;
		
	}

	/**
	 * Removes at most one trailing newline per call and changes the builder itself, so "ab\n\n"
	 * becomes "ab\n" on the first call and "ab" on the second.
	 */
	public SpannableStringBuilder getStringBuilder(){
		if(builderToSend.toString().equals("")){
			
		}else{
			if(builderToSend.toString().lastIndexOf("\n")==(builderToSend.toString().length())-1){
				builderToSend = builderToSend.delete((builderToSend.toString().length())-1, (builderToSend.toString().length()));
			}
		}
		return this.builderToSend;
	}
	
	/**
	 * Uses the first XML line height, or 9 if there is none, divided by 10: "12" gives 1.2 *
	 * s_fScale. A value that is not an integer falls back to 0.9 * s_fScale.
	 */
	public int getRTFLineHeight(){
		String lineHeightkey = "";
		float textLineHeight;
		
		if( lineHeightlist != null && lineHeightlist.size() > 0 ) {
			lineHeightkey =  lineHeightlist.get(0);
		}
		else {
			lineHeightkey = "9";
		}
		
		try {
			textLineHeight = Integer.parseInt(lineHeightkey);
			textLineHeight /=10; 
		} 
		catch(Exception e) {
			return (int)(GraphicLib.s_fScale * 0.9);
		}
		
		return (int)(textLineHeight * GraphicLib.s_fScale);
	}
	
	/**
	 * Adds one run to the shared lineText: its text, its width and the run's paint. It also
	 * updates the largest font size and paint seen so far in the line.
	 */
	private void setLineText(String str ,TextPaint paint ,float lineSpace , LineText.Language language,RtfParseMap rtf){
	
		lineText.addPaint(paint);
		lineText.addText(str, rtf.isParagraph());
		lineText.setLanguage(language);

		float width = paint.measureText(str);

		lineText.addWidth(width);

		float textHeight = getLineHeight(paint , language);

		lineText.setHeight(textHeight);
		
		int XMLLineHeight = 9;
		if( lineHeightlist != null && lineHeightlist.size() > 0 ) { 
			String lineHeightText = lineHeightlist.get(0);
			// The first XML line height must parse as an integer; this parse is not guarded.
			XMLLineHeight = Integer.parseInt(lineHeightText);
			lineText.setLineHeight(XMLLineHeight);
		}
		
		if( fontSizelist != null && fontSizelist.size() > 0 ) {
			float maxLineSpace = getMaximumFloat(fontSizelist);
			lineText.setFontSize(maxLineSpace);
		}
		
		lineText.setLeftPadding(leftPadding);
		lineText.addFontSize(m_nFontSize);
		lineText.addFontName(rtf.getFont());
		
		
		if(lineText.getMaxFontSize() == m_nFontSize){
			lineText.setMaxFontName(rtf.getFont());
		}
			
		if(lineText.isMaxFontSize(paint.getTextSize())){
			lineText.setLargestPaint(paint);
		}
		
		
		// This replaces the XML maximum set above with the run's own pixel size, so the value kept
		// is that of the last run.
		lineText.setFontSize(paint.getTextSize());
		
		lineText.setColor(paint.getColor());
	}
	
	/**
	 * FontMetrics.top is negative and bottom positive, so top -20 with bottom 5 gives 15.
	 */
	public float getLineHeight(TextPaint paint  , LineText.Language language){
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight =0;
		
		lineHeight=(Math.abs(metrics.top)- metrics.bottom);
		

		return lineHeight;
	}
	/**
	 * Skips empty entries and returns 0 when none remain. Every non-empty entry must parse as a
	 * float.
	 */
	private float getMaximumFloat( List<String> fontSizelist ){
		
		float maxFontSize =  0;
		
		for( String str : fontSizelist ){
			if(str.length() > 0){
				float nFontSize = Float.parseFloat(str);
				if(  maxFontSize < nFontSize  ) {
					maxFontSize = nFontSize;
				}
			}
		}
		
		return maxFontSize;
	}
	
	
	/**
	 * Separator characters are removed first. The byte count uses the platform default charset.
	 * "abc" encodes to 3 bytes and is English; two characters of three bytes each make 6 bytes and
	 * are Korean; anything else is Mixed; an empty string counts as English.
	 */
	private LineText.Language checkLanguage(String text){
		text = text.replaceAll("\\p{Z}", "");
		
		LineText.Language language = LineText.Language.Mixed;
		if(text.getBytes().length==text.length()){
			language = LineText.Language.English;
		}else if(text.getBytes().length==(text.length()*BYTE_OF_KOREAN)){
			language = LineText.Language.Korean;
		}
		
		return language;
	}
	
	/**
	 * Builds word lists only for lines that lack one, so repeated calls do not rebuild them.
	 */
	public void prepareTextMaskingAnimation(){
		for(LineText lineText :lineTexts){
			if(lineText.getWordTexts()==null|| lineText.getWordTexts().size()==0){
				lineText.createMaskingWordList();
			}
		}	
	}
	

	/**
	 * The text view's text must be a SpannableString for the cast to succeed. The masked length is
	 * 20 percent of the current frame count, capped at the view's text length; frame 37 gives 7
	 * characters. The mask span is removed again after setText, so the builder stays unmasked for
	 * the next frame.
	 */
	public void drawMasking(Canvas canvas){
		if( m_TextAtom != null && m_TextAtom.getTextAtom() != null ){
		   
			TextView ebooktextView = m_TextAtom.getTextAtom().getEbooktextView();
			ForegroundColorSpan[] maskingSpan = ((SpannableString)ebooktextView.getText()).getSpans(0,
	                ebooktextView.getText().length(), ForegroundColorSpan.class);	

			builderToSend.removeSpan(ebooktextView);
		    // Nothing to mask without foreground spans
			if (maskingSpan.length == 0){
				return;
			}
		  	
	      	if( m_TextAtom.getTextAtom().getEbooktextView().getText().toString() == null ||
    				m_TextAtom.getTextAtom().getEbooktextView().getText().toString().equals("") ){
				return;	
			}
			
			int nMask = 0;
	
			if( m_TextAtom != null ){
				EBookTextAttrib attrib = (EBookTextAttrib)m_TextAtom.getAttrib();
	
				nMask = attrib.getEBookMaskingInfo().getMaskColor();
			}
			
			// A mask colour of 0 from the attributes means none was set, and red is used instead.
			if(nMask == 0){
				nMask = Color.RED;
	    	}
			
			int nCurrentLength = getCurrentFrameCount();
		 	nCurrentLength = (int)(nCurrentLength * 0.2);
		 	
			if( nCurrentLength > m_TextAtom.getTextAtom().getEbooktextView().getText().toString().length() ){
				nCurrentLength = m_TextAtom.getTextAtom().getEbooktextView().getText().toString().length();
			}
			
			ForegroundColorSpan mcolor = new ForegroundColorSpan(nMask);
			builderToSend.setSpan(mcolor, 0, nCurrentLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ebooktextView.setText(builderToSend);
		
			ebooktextView.invalidate();	

			builderToSend.removeSpan(mcolor);
		}
	}
	
	/**
	 * Pushes the unmasked builder back to the text view.
	 */
	public void resetColorSpan() {
	    if (m_TextAtom != null && m_TextAtom.getTextAtom() != null) {
	        TextView ebooktextView = m_TextAtom.getTextAtom().getEbooktextView();
	      
	        builderToSend.removeSpan(ebooktextView);
	        ebooktextView.setText(builderToSend);
	        ebooktextView.invalidate();
	    }
	}
	
	@Override
	public void onDraw(Canvas canvas, Atom atom) {
		super.onDraw(canvas, atom);
	}
	
	public List<LineText>  getlineTexts(){
		return this.lineTexts;
	}
	
	public int getTextLength(){
		return m_TextLength;
	}
	
	public void setTextLength(int value){
		this.m_TextLength=value;
	}
	
	private int fullFramecount;
	private int currentFramecount;
	private int initialFramecount;
	
	/**
	 * Keeps the first nonzero count as the initial count; a first call with 0 leaves it to be set
	 * by a later call.
	 */
	public void setAnimationFrameCount(int frameCnt){
		this.fullFramecount= frameCnt;
		
		if( initialFramecount == 0 )
			initialFramecount=  fullFramecount;
	}
	
	public int getInitialFramecount(){
		return initialFramecount;
	}
	
	public int getAnimationFrameCount(){
		return fullFramecount;
	}
	
	public int getCurrentFrameCount(){
		return currentFramecount;	
	}
	
	public void setCurrentFrameCount(int count){
		currentFramecount = count;
	}
	
	public void setSpeechBallonHeight( int nHeight ) {
		this.speechBalloonHeight = nHeight;
	}
	
	public int getSpeechBallonHeight() {
		return this.speechBalloonHeight;
	}
	
	public void setShowTextLength(int length){
		m_ShowTextLength =length;
	}
	private int tempX, tempY;
	
	public int getTempX() {
		return tempX;
	}
	
	public void setTempX(int x) {
		tempX=x;
	}

	public int getTempY() {
		return tempY;
	}
	
	public void setTempY(int y) {
		tempY=y;
	}
	
	
	public Rectangle getRect() {
		return m_Rect;
	}
	
	
	/**
	 * One paint per emitted group, in the same order as the chunks in builderToSend; it is not
	 * cleared between renders.
	 */
	private ArrayList<TextPaint> rtfPaints = new ArrayList<TextPaint>();
	
	public ArrayList<TextPaint> getRtfPaints(){
		return this.rtfPaints;
	}
	
	private HashMap<String,Typeface> rtfTypeface=new HashMap<String,Typeface>();

	/**
	 * Empties only the text; lineTexts, rtfPaints and the left-align flag keep their values.
	 */
	public void clear(){
		builderToSend.clear();
	}
	
	public boolean isLeftAlignedText(){
		return isLeftalignText;
	}
}
