/*
 * Connects a document's serial-communication atom to a USB serial device through a bound
 * SerialService. The constructor reads the port settings and the linked input and output atoms
 * from the atom's attributes, registers a broadcast receiver for USB grant and attach intents, and
 * binds the service. Once the service is bound, onServiceConnected triggers connect, which finds
 * the first probed driver, obtains permission, opens the port and hands a SerialSocket to the
 * service. Outgoing text comes from the linked input atom or from the argument, and incoming bytes
 * go to the linked output atom and to a document script action. The connected state gates send and
 * is reset by disconnect after any connect or I/O error.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.SerialCom;
import com.bralador.pqbos.topsmartatom.SerialComAttrib;
import com.bralador.pqbos.topsmartatom.aduino.library.CustomProber;
import com.bralador.pqbos.topsmartatom.aduino.library.SerialService;
import com.bralador.pqbos.topsmartatom.aduino.library.SerialSocket;
import com.bralador.pqbos.topsmartatom.aduino.library.driver.UsbSerialDriver;
import com.bralador.pqbos.topsmartatom.aduino.library.driver.UsbSerialPort;
import com.bralador.pqbos.topsmartatom.aduino.library.driver.UsbSerialProber;
import com.bralador.pqbos.topsmartatom.aduino.library.util.SerialListener;
import com.bralador.pqbos.topsmartatom.aduino.library.util.TextUtil;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;

import java.util.List;

/**
 * The view shows only a full-size icon. The TouchControl and ShapeControl hooks return fixed
 * defaults or do nothing, while the ServiceConnection and SerialListener callbacks carry the
 * serial lifecycle.
 */
public class SerialComofAtom extends FrameLayout implements TouchControl, ShapeControl, ServiceConnection, SerialListener {
    private boolean isRegistered =false;
    /**
     * False until a port opens, Pending while it is opened and configured, and True after
     * onSerialConnect; send refuses every state but True.
     */
    private enum Connected { False, Pending, True }
    private SerialService service;
    private Connected connected = Connected.False;
    /**
     * Ensures only the first onServiceConnected call starts a connection; a later rebind just
     * takes the new service reference.
     */
    private boolean initialStart = true;
    private boolean hexEnabled = false;
    /**
     * Remembers whether the previous received text chunk ended in a carriage return, so a CRLF
     * pair split across two reads can be recognised.
     */
    private boolean pendingNewline = false;
    /**
     * Line ending used when decoding received text; with CRLF, each received CRLF pair is folded
     * to LF.
     */
    private String newline = "\r\n";
    private String USB_PERMISSION = "com.bralador.pqandroid.permission.USB_PERMISSION";
    private UsbSerialPort usbSerialPort;
    /**
     * connect overwrites deviceId and portNum from the first probed driver; the 8, 1 and no-parity
     * defaults are replaced from the attributes in the constructor.
     */
    private int deviceId , portNum, baudRate, dataBit=8, stopBit=1, parity=UsbSerialPort.PARITY_NONE;
    private String TAG ="SerialComofAtom";
    private SerialComAttrib m_objAttrib;
    private SerialCom m_ArduinoAtom;
    private Context context,actContext;
    private ImageView m_wndImageView;
    private SpeechRecognize m_speechRecognize;
    private StringBuilder receiveText;
    /**
     * Optional atoms resolved by variable name: m_inputAtom, when set, supplies outgoing text
     * instead of send's argument, and m_outputAtom receives each decoded read.
     */
    private Input m_inputAtom, m_outputAtom;
    private final BroadcastReceiver broadcastReceiver;

    public SerialComofAtom(Context context, SerialCom objAttrib){
        super(context);
        m_ArduinoAtom =objAttrib;
        this.context = context;
        receiveText = new StringBuilder();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                // All three actions lead to the same private connect with the permission extra
                // (false when absent); because that flag is non-null, the retry cannot issue the
                // second permission request that follows a failed open.
                if(intent.getAction().equals("com.bralador.pqandroid.GRANT_USB")
                        || intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                        || intent.getAction().equals(USB_PERMISSION)) {
                    Boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    connect(granted);
                }
            }
        };

        // The same receiver is registered with three single-action filters; isRegistered lets
        // connect() skip registering again and tells disconnect to unregister.
        context.registerReceiver(broadcastReceiver, new IntentFilter("com.bralador.pqandroid.GRANT_USB"));
        context.registerReceiver(broadcastReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        context.registerReceiver(broadcastReceiver, new IntentFilter(USB_PERMISSION));
        isRegistered = true;

        this.actContext = objAttrib.getActivityContext();
        this.context = context;

        m_objAttrib = (SerialComAttrib) m_ArduinoAtom.getAttrib();
        deviceId = 0;//This is where you can add your USB device Id if you know it.
        portNum = 0;//This is where you can add USB port number if you know it.
        baudRate = m_objAttrib.get_nBaudRate();
        dataBit = m_objAttrib.get_nDataBits();
        stopBit = m_objAttrib.get_nStopBits();
        parity = m_objAttrib.get_nParity();

        // An empty name or an atom of another type leaves the link null, and send and receive then
        // fall back to the argument or skip the output update.
        if(!m_objAttrib.getM_strInputValue().isEmpty()){
            Atom atom = objAttrib.getDocument().getAtomByVarName(m_objAttrib.getM_strInputValue());
            if(atom instanceof Input){
                m_inputAtom  = (Input)atom;
            }
        }

        if(!m_objAttrib.getM_strOutputValue().isEmpty()){
            Atom atom = objAttrib.getDocument().getAtomByVarName(m_objAttrib.getM_strOutputValue());
            if(atom instanceof Input){
                m_outputAtom  = (Input)atom;
            }
        }

        // service is still null during construction, so the service is started, keeping it alive
        // beyond the binding; bindService then delivers onServiceConnected asynchronously.
        if(service !=null) {
            service.attach(this);
        }else {
            actContext.startService(new Intent(actContext, SerialService.class));
        }
        actContext.bindService(new Intent(actContext, SerialService.class), this, Context.BIND_AUTO_CREATE);

        // The icon view must exist before setEventListener attaches handlers to it.
        createImageView(context);
        setEventListener();
    }

    // 생성시 서비스에 컨넥트한다.
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Log.e(TAG, "Service Started.");
        service = ((SerialService.SerialBinder) binder).getService();
        service.attach(this);
        if(initialStart ) {
            initialStart = false;
            ((Activity) actContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
        }
    }

    // 서비스 disconnect
    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /**
     * Registers the receiver again if disconnect removed it, then connects with no permission
     * answer yet, which allows one extra permission request when the device cannot be opened.
     */
    public void connect() {
        if (!isRegistered) {
            IntentFilter filter = new IntentFilter("com.bralador.pqandroid.GRANT_USB");
            context.registerReceiver(broadcastReceiver, filter);
            filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            context.registerReceiver(broadcastReceiver, filter);
            filter = new IntentFilter(USB_PERMISSION);
            context.registerReceiver(broadcastReceiver, filter);
            isRegistered = true;
        }
        connect(null);
    }

    /**
     * Proceeds in stages and returns at the first that fails: take the first driver and its first
     * port, ensure permission, look the device up again by id, probe it with the default and then
     * the custom prober, open the connection, and open and configure the port. Example: for one
     * adapter without permission, the first call requests permission and returns; the grant
     * broadcast then calls connect(true), which passes the permission check and opens the port.
     */
    private void connect(Boolean permissionGranted) {
        Log.e(TAG, "Start Connection");
        UsbDevice device = null;

        //Check USB Devices Conntecte
        UsbManager usbManager = (UsbManager) actContext.getSystemService(Context.USB_SERVICE);

        //List Available Drivers
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if(availableDrivers.isEmpty()){
            Log.e(TAG, "connection failed: no available drivers");
            return;
        }

        //Open a connection to a first available driver.
        UsbSerialDriver driver = availableDrivers.get(0);
        if (driver == null) {
            Log.e(TAG, "connection failed: That is not a Driver");
            return ;
        }

        //Get Dviceid
        device = driver.getDevice();
        deviceId = device.getDeviceId();
        portNum = driver.getPorts().get(0).getPortNumber();

        // The request's broadcast carries USB_PERMISSION, which the receiver catches to retry
        // connect with the user's answer.
        if ( device != null && !usbManager.hasPermission(device) ) {
            Log.e(TAG, "connection failed: Requesting Permissions");
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, new Intent(USB_PERMISSION), 0));
        }
        if(device == null || !usbManager.hasPermission(device) ) {
            return ;
        }

        // The device is found again by id in the manager's current list, so a device that was
        // detached in the meantime ends the attempt here.
        device = null;
        for (UsbDevice v : usbManager.getDeviceList().values())
            if (v.getDeviceId() == deviceId)
                device = v;
        if(device == null) {
            status("connection failed: device not found");
            Log.e(TAG, "connection failed: device not found");
            return;
        }
        driver = UsbSerialProber.getDefaultProber().probeDevice(device);
        if(driver == null) { // fall back to the custom prober
            driver = CustomProber.getCustomProber().probeDevice(device);
        }
        if(driver == null) {
            status("connection failed: no driver for device");
            Log.e(TAG, "connection failed: no driver for device");
            return;
        }
        if(driver.getPorts().size() < portNum) {
            status("connection failed: not enough ports at device");
            Log.e(TAG, "connection failed: not enough ports at device");
            return;
        }

        //Get the serial port
        usbSerialPort = driver.getPorts().get(portNum);
        UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
        // A second request, via the GRANT_USB intent, is made only for calls from connect() where
        // permissionGranted is null, so a broadcast-driven retry cannot request permission again
        // and again.
        if(usbConnection == null && permissionGranted == null && !usbManager.hasPermission(driver.getDevice())) {
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(actContext, 0, new Intent("com.bralador.pqandroid.GRANT_USB"), 0);
            usbManager.requestPermission(driver.getDevice(), mPendingIntent);
            return;
        }
        // A null connection is reported as a denial when permission is missing and as an open
        // failure otherwise.
        if(usbConnection == null) {
            if (!usbManager.hasPermission(driver.getDevice())){
                status("connection failed: permission denied");
                Log.e(TAG, "connection failed: permission denied");
            }else{
                status("connection failed: open failed");
                Log.e(TAG, "connection failed: open failed");
            }
            return;
        }

        // Pending covers opening and configuring; send still refuses until onSerialConnect sets
        // True, and any exception goes to onSerialConnectError, which resets the state through
        // disconnect.
        connected = Connected.Pending;
        try {
            Log.e(TAG, "USB Opened");

            usbSerialPort.open(usbConnection);
            usbSerialPort.setParameters(baudRate, dataBit, stopBit,parity);
            SerialSocket socket = new SerialSocket(actContext.getApplicationContext(), usbConnection, usbSerialPort);
            service.connect(socket);
            onSerialConnect();
        } catch (Exception e) {
            Log.e(TAG, "USB Connection Error : "+e.getMessage());
            onSerialConnectError(e);
        }
    }

    /**
     * Resets the state, asks the bound service to disconnect, drops the port and unregisters the
     * receiver once; isRegistered prevents a second unregister, and connect() registers again
     * later.
     */
    public void disconnect() {
        if(connected != null)
            connected = Connected.False;
        if(service != null)
            service.disconnect();
        usbSerialPort = null;

        // 등록된 브로드캐스터 해제
        if (isRegistered)
            actContext.unregisterReceiver(broadcastReceiver);
        isRegistered = false;
    }

    /**
     * Shows a short toast and returns unless the state is True. The payload comes from the linked
     * input atom when present, else from str; hex mode parses the text with
     * TextUtil.fromHexString, otherwise the string's default-charset bytes are sent. Script action
     * 1513 runs after the write, and any exception is handled as an I/O error that disconnects.
     */
    public void send(String str) {
        if(connected != Connected.True) {
            Toast.makeText(actContext, "not connected", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            byte[] data=null;
            if (hexEnabled) {
                StringBuilder sb = new StringBuilder();
                if(m_inputAtom !=null ){
                    sb.append(m_inputAtom.getValue());
                }else if(!str.isEmpty()){
                    sb.append(str);
                }else{
                    sb.append("");
                }
                data = TextUtil.fromHexString(sb.toString());
            }else{
                if(m_inputAtom !=null ){

                    String strInputValue = m_inputAtom.getValue();
                    // A null atom value is sent as zero bytes rather than failing.
                    if(strInputValue ==null ) strInputValue ="";
                    data = strInputValue.getBytes();
                }else{
                    String plainString = str == null? "" : str;
                    data = plainString.getBytes();
                }
            }
            service.write(data);

            int nNewPos = m_ArduinoAtom.getDocument().executeScriptAction(m_ArduinoAtom.getScriptIndex(), 1513,null, true);
            if( nNewPos != -1){
                Log.e(TAG,"송신완료 업무규칙 실행");
            }
        } catch (Exception e) {
            onSerialIoError(e);
        }
    }

    /**
     * Each read starts a fresh buffer, so the output atom and the script see only this chunk and
     * no earlier history.
     */
    private void receive(byte[] data) {
        receiveText = new StringBuilder();
        if (hexEnabled) {
            receiveText.append(TextUtil.toHexString(data) + '\n');
        } else {
            String msg = new String(data);
            // pendingNewline records a trailing CR so the next chunk can tell whether its leading
            // LF completes that pair. Example: chunk "ok\r" sets the flag, and the next chunk
            // "\nok" begins with the LF that closes it.
            if(newline.equals("\r\n") && msg.length() > 0) {
                msg = msg.replace("\r\n", "\n");
                if (pendingNewline && msg.charAt(0) == '\n') {
                    if(receiveText!=null && receiveText.length() >1) {
                        receiveText.replace(receiveText.length() - 2, receiveText.length(), "");
                    }
                }
                pendingNewline = msg.charAt(msg.length() - 1) == '\r';
            }
            // The flag passed to toCaretString is whether any newline string is configured.
            receiveText.append(TextUtil.toCaretString(msg, newline.length() != 0));
        }

        if(m_outputAtom !=null){
            m_outputAtom.setValue(receiveText.toString());
        }
        // The decoded text is passed as the single parameter of script action 1511 for this atom.
        String[] arParamValue = new String[1];
        arParamValue[0] = receiveText.toString();
        m_ArduinoAtom.getDocument().executeScriptAction(m_ArduinoAtom.getScriptIndex(), 1511,arParamValue, true);

    }

    void status(String str) {
        Log.e(TAG,"Serial Status : "+str);
    }

    @Override
    public void onSerialConnect() {
        // Runs script action 1515 with "true" before setting True; the error path runs the same
        // action with "false", so scripts tell success from failure by the parameter.
        String[] arParamValue = new String[1];
        arParamValue[0] = "true";
        int nNewPos = m_ArduinoAtom.getDocument().executeScriptAction(m_ArduinoAtom.getScriptIndex(), 1515, arParamValue, true);
        if( nNewPos != -1){
            Log.e(TAG,"연결완료 업무규칙 실행");
        }
        status("connected");
        connected = Connected.True;
    }

    @Override
    public void onSerialConnectError(Exception e) {
        String[] arParamValue = new String[1];
        arParamValue[0] = "false";
        int nNewPos = m_ArduinoAtom.getDocument().executeScriptAction(m_ArduinoAtom.getScriptIndex(), 1515, arParamValue, true);
        if( nNewPos != -1){
            Log.e(TAG,"연결실패 업무규칙 실행");
        }

        status("connection failed: " + e.getMessage());
        disconnect();
    }

    @Override
    public void onSerialRead(byte[] data) {
        receive(data);
    }

    @Override
    public void onSerialIoError(Exception e) {
        status("connection lost: " + e.getMessage());
        disconnect();
    }

    /**
     * The control exposes no value of its own; data moves through the linked input and output
     * atoms instead.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String strValue) {

    }

    /**
     * Fills the frame with the serial icon, the only visible content of this control.
     */
    public void createImageView(Context context){
        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        m_wndImageView  = new ImageView(context);
        m_wndImageView.setImageResource(R.drawable.arduino_serial_icon);
        addView(m_wndImageView , vp);
    }

    @Override
    public void resetBackgroundResource(Rect rectPadding) {

    }

    @Override
    public void setScrollPosition(int row, int col) {

    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }

    @Override
    public int getScrollColPos() {
        return 0;
    }


    /**
     * Replaces the attributes that drawItem reads later and centres the icon.
     */
    public void setLandStyle(Attrib objAttrib) {
        m_objAttrib = (SerialComAttrib)objAttrib;
        m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void hideSoftInputWindow() {

    }

    /**
     * Both handlers do nothing; the long-click one returns false so the event is not consumed.
     */
    private void setEventListener(){
        m_wndImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        m_wndImageView .setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    public void onDrawReport(Paint pPaint, Canvas pCanvas, Rect rectDraw) {
    }

    /**
     * Draws the atom's rectangle with a brush fill and then a pen pass, each only when its
     * attribute flag is set; a null canvas draws nothing.
     */
    public void drawItem(Paint pPaint, Canvas pCanvas, Rect rectDraw) {
        if(pCanvas ==null) return ;

        SerialComAttrib objAttrib = m_objAttrib;
        if(objAttrib.isBrushFill()){
            GraphicLib.setBrushStyle(pPaint, objAttrib.getBrush(objAttrib.getBrushKey()));
            pCanvas.drawRect(rectDraw, pPaint);
        }
        if(objAttrib.isPenFill()){
            GraphicLib.setPenStyle(pPaint, objAttrib.getPen(objAttrib.getPenKey()));
            pCanvas.drawRect(rectDraw, pPaint);
        }
    }

}
