package com.bralador.pqcore.topapp.gdi;

import android.content.Context;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;

/**
 * The GDI manager of a document, with the images added to the tables of GDIMgrBase.
 */
public class GDIMgr extends GDIMgrBase
{
	private static final long serialVersionUID = 1L;

	public ObjectPen getPen(int nKey)		{ return (ObjectPen) getGDIObject(GDI_PEN, nKey); }
	public ObjectBrush getBrush(int nKey)	{ return (ObjectBrush) getGDIObject(GDI_BRUSH, nKey); }
	public ObjectFont getFont(int nKey)		{ return (ObjectFont) getGDIObject(GDI_FONT, nKey); }
	public ObjectImage getImage(int nKey)	{ return (ObjectImage) getGDIObject(GDI_IMAGE, nKey); }

	/**
	 * Gives the images the document and its context and loads those named by a path that the
	 * archive did not hold: a project file, or a web address (loaded later, through Glide).
	 */
	public void initObjectImages(LightJDoc objDoc, Context context)
	{
		ObjectImage objImage;
		for (int nKey = 0; (objImage = getImage(nKey)) != null; nKey++)
		{
			objImage.setDocument(objDoc);
			objImage.setContext(context);
			if (objImage.getImage() == null && !objImage.getImagePath().isEmpty())
				objImage.InitObjectGDI();
		}
	}

	@Override
	protected ObjectGDI newGDIObject(int nKind) throws PQSerializeException
	{
		if (nKind == GDI_IMAGE)
			return new ObjectImage();
		return super.newGDIObject(nKind);
	}

	@Override
	protected int getKind(ObjectGDI objGDI)
	{
		if (objGDI instanceof ObjectImage)
			return GDI_IMAGE;
		return super.getKind(objGDI);
	}

	/**
	 * Images are equal when they come from the same non-empty path; images without a path only
	 * to themselves.
	 */
	@Override
	protected boolean isSameGDI(ObjectGDI objOne, ObjectGDI objOther)
	{
		if (objOne instanceof ObjectImage && objOther instanceof ObjectImage && objOne != objOther)
		{
			String strPath = ((ObjectImage) objOne).getImagePath();
			return strPath != null && !strPath.isEmpty() && strPath.equals(((ObjectImage) objOther).getImagePath());
		}
		return super.isSameGDI(objOne, objOther);
	}
}
