package com.bralador.pqcore.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralador.pqcore.exception.PQErrorReportException;

/**
 * Bitmap helpers.
 */
public class BitmapLib
{
	/**
	 * Decodes length bytes of arData from nOffset. nSampleSize above 1 shrinks the bitmap by that
	 * factor on each side (2 gives half the width and height); 0 or 1 keeps the full size.
	 *
	 * @throws PQErrorReportException when the bytes are not an image format Android can decode
	 */
	public static Bitmap getBitmapFromArray(byte[] arData, int nOffset, int nLength, int nSampleSize)
			throws PQErrorReportException
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (nSampleSize > 1)
			options.inSampleSize = nSampleSize;

		Bitmap bitmap = BitmapFactory.decodeByteArray(arData, nOffset, nLength, options);
		if (bitmap == null)
			throw new PQErrorReportException("cannot decode image (" + nLength + " bytes)");
		return bitmap;
	}
}
