/*
 * Holds one image for a drawing object. Reading from an archive fills the bitmap, path, optional
 * modify date and web flag, and keeps raw bytes only for GIF paths. InitObjectGDI then reloads the
 * bitmap from one of two sources. A web flag or an http/https path loads asynchronously through
 * Glide, using the context from setContext. Any other path is resolved to a local file, using the
 * document's project name when setDocument was called. The web callback replaces the shared
 * bitmap, redraws the map view and matching DecorImage atoms, then writes a PNG copy to the temp
 * directory.
 */
package com.bralador.pqcore.topapp.gdi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.DecorImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ObjectImage extends ObjectGDI{
    private boolean m_bCheckWeb;
    private String m_strImagePath;
    private String m_strFileModifyDate;
    private Bitmap m_bitmap;
    /**
     * Raw bytes read from the archive, nulled after reading unless the path names a GIF.
     */
    private byte[] m_arImageByte;

    private LightJDoc mobjDoc;
    private Context context;

    public boolean isCheckWeb() {
        return m_bCheckWeb;
    }

    public String getFileModifyDate() {
        return m_strFileModifyDate;
    }

    public String getImagePath() {
        return m_strImagePath;
    }
    public void setImagePath(String m_strImagePath) { this.m_strImagePath = m_strImagePath; }

    public Bitmap getImage() {
        return m_bitmap;
    }

    public void setbitmap(Bitmap m_bitmap) {
        this.m_bitmap = m_bitmap;
    }
    public void setDocument(LightJDoc mobjDoc)
    {
        this.mobjDoc = mobjDoc;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public byte[] getByteImage()
    {
        return m_arImageByte;
    }

    @Override
    public void serialize(CArchiveX ar)  throws PQSerializeException {
        super.serialize(ar);
        // Only reading is handled here; when storing, only the base class writes its fields.
        if(!ar.isStored()){
            try {
                // The reads below must keep this order to match the archive layout: image bytes,
                // path string, then the web flag.
                m_arImageByte = ar.toByteImage();
                if (m_arImageByte != null) {

                    m_bitmap = BitmapLib.getBitmapFromArray(m_arImageByte, 0, ar.getImageLength(), 0);
                }
            } catch (PQErrorReportException e) {
                throw PQSerializeException.create(this, e.getMessage(), e);
            }
            // Stored as "path|modifyDate" or just "path"
            String strImagePath = ar.toStringX();
            // For example, "a.png|x" gives path "a.png" and date "x". A string with no bar, or
            // with two or more bars, is kept whole as the path, and the date is left unchanged.
            String[] strPathInfo = strImagePath.split("\\|");
            if (2 == strPathInfo.length){
                m_strImagePath = strPathInfo[0];
                m_strFileModifyDate = strPathInfo[1];
            }
            else{
                m_strImagePath = strImagePath;
            }
            // Raw bytes are only kept for GIF images
            boolean bCheck = false;
            // The match is case-sensitive for these two spellings only, so a path ending ".Gif"
            // loses its bytes.
            if(m_strImagePath.contains(".GIF") || m_strImagePath.contains(".gif")){
                bCheck = true;
            }
            if(!bCheck ) m_arImageByte = null;
            m_bCheckWeb = ar.toBoolean();
        }
    }

    public void releaseBitmap()
    {
        if(m_bitmap!=null) {
            // Recycling frees the pixel memory, and clearing the field stops later use of a
            // recycled bitmap.
            m_bitmap.recycle();
            m_bitmap = null;
        }
    }

    public void InitObjectGDI()
    {
        // The path must be non-null here. Uppercasing lets the scheme test match any letter case.
        if(m_bCheckWeb ||m_strImagePath.toUpperCase().contains("HTTP://") || m_strImagePath.toUpperCase().contains("HTTPS://")){
            ImageFromWeb();
        }
        else {
            ImageFromFile();

        }
    }

    protected void ImageFromFile(){
        try {
            String strFilePath = FileLib.getRealPath(m_strImagePath);

            // With a document set, its project name decides the resolved path instead of the plain
            // lookup.
            if (mobjDoc != null)
                strFilePath = FileLib.getRealFilepath(m_strImagePath, mobjDoc.getProjectName());
            // An empty path, a missing file or any exception leaves the previous bitmap in place.
            if (strFilePath.length() > 0) {
                File refFile = new File(strFilePath);
                if (refFile.exists())
                    m_bitmap = BitmapFactory.decodeFile(strFilePath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void ImageFromWeb(){
        try {
            // The load is asynchronous, so the bitmap still holds its old value when this method
            // returns.
            if (!m_strImagePath.isEmpty()) {
                Uri imgUri = Uri.parse(m_strImagePath);
                Glide.with(context).load(imgUri).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Re-encoding as JPEG at quality 100 and decoding again gives a bitmap
                        // separate from Glide's, without alpha.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        m_bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
                        // The form's page draws again, and each shown DecorImage of this image takes it,
                        // so a background or a DecorImage of this image shows now.
                        if (context instanceof MapModelActivity && ((MapModelActivity) context).getModelView() != null)
                            ((MapModelActivity) context).getModelView().invalidate();
                        if (mobjDoc != null)
                            for (Atom objAtom : mobjDoc.getAtomByOrder())
                                if (objAtom instanceof DecorImage && objAtom.getAtomView() != null
                                        && objAtom.getAttrib().getImage(objAtom.getAttrib().getImageKey()) == ObjectImage.this)
                                    ((DecorImage) objAtom).drawView(null);

                        try{
                            // The name is the URL's last path segment plus ".png", so a URL ending
                            // "logo.jpg" gives "logo.jpg.png".
                            File outputFile  = new File(FileLib.getTempDir(), imgUri.getLastPathSegment() + ".png");
                            // An existing file is deleted and recreated so the new PNG starts from
                            // an empty file.
                            if(!outputFile.createNewFile()){
                                outputFile.delete();
                                outputFile.createNewFile();
                            }
                            FileOutputStream oStream = new FileOutputStream(outputFile);
                            try {
                                m_bitmap.compress(Bitmap.CompressFormat.PNG,100,oStream);
                            } finally {
                                // The finally block closes the stream even if compress throws; an
                                // IOException is only logged.
                                oStream.close();
                            }
                        }catch(IOException e)
                        {
                            Log.e("ObjectImage","Failed to Create Object Image File");
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
