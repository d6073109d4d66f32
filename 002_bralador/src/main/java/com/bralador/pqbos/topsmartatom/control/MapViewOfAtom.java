/*
 * Abstract base for map views that are laid out in a frame. Subclasses provide styling, the map
 * centre, markers, paths and tap handling. The shared getBitMap loads a marker image from the
 * project folder and scales it by the global graphics scale.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.MapViewAtom;
import com.bralador.pqbos.topsmartatom.control.common.MapPath;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;

public abstract class MapViewOfAtom extends FrameLayout {

    public MapViewOfAtom(Context context) {
        super(context);
    }

    public abstract void setLandStyle(Attrib objAttrib);
    public abstract void setSyncLandStyle();

    /* 맵 정보 설정 */
    public abstract void setGeoPoint(double dLatitude, double dLongitude);
    public abstract double getMapLatitude();
    public abstract double getMapLongitude();

    /* 마커 */
    public abstract void setMarkers(double dLatitude, double dLongitude, String strTitle, String strForm, String strParam, String strImagePath);
    public abstract void clearMarkers();

    /* 경로 표시 */
    public abstract void setPath(ArrayList<MapPath> alMapPath);

    /* event 설정 */
    public abstract void onTap(); // 사용자가 터치 했을떄
    public abstract void onDobleTap(); // 사용자가 지도를 더블탭 했을때

    /**
     * Returns null when the project name is empty, the file does not exist, or decoding fails or
     * runs out of memory. The path is first stripped of its PQ prefix and then resolved against
     * the project path.
     */
    public Bitmap getBitMap(String strPath, MapViewAtom objMapAtom) {
        String strImagePath = "";
        if (false == StringLib.isEmpty(strPath)) {
            strPath = StringLib.removePQPath(strPath); // PQ 경로 접두어가 제거된 path
            strImagePath = StringLib.getPathString(strPath);
        }

        String strProjectName = objMapAtom.getDocument().getEnvironmentInfo().getProjectName();
        Bitmap image = null;
        if (false == StringLib.isEmpty(strProjectName)) {
            String strProjectPath = FileLib.getProjectPath(strProjectName);
            File file = new File(strProjectPath, strImagePath);
            if (file.exists()) {
                try {
                    image = BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (OutOfMemoryError e) {
                    image = null;
                }

                // Scaling truncates toward zero: a 41×60 image at scale 1.5 becomes 61×90.
                if (image != null && GraphicLib.s_fScale != 1.0f) {
                    int nWidth = (int) (image.getWidth() * GraphicLib.s_fScale);
                    int nHeight = (int) (image.getHeight() * GraphicLib.s_fScale);
                    image = Bitmap.createScaledBitmap(image, nWidth, nHeight, true);
                }
            }
        }
        return image;
    }
}
