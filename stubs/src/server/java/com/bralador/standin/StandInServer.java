/*
 * Stands in for the outside servers the app talks to, which cannot be had here: the app server
 * (file upload and download, the data service and model init, the payment page and the video
 * page), the sign-in providers' token and profile requests (SignInService), the push relay of the
 * message and messenger atoms and the holiday service of the calendar. It does the work from what
 * the callers send: files are kept by name, SQL runs on its own databases (AppDataService), and
 * holidays and sign-in accounts come from small data files.
 *
 * Start: java com.bralador.standin.StandInServer [port [data folder [work folder]]]
 * (defaults 8080, stubs/data, target/standin); see the README, "Stand-ins".
 */
package com.bralador.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	private final HttpServer m_objServer;
	private final ExecutorService m_objThreads = Executors.newCachedThreadPool();
	private final File m_objDataDir;
	private final File m_objFileDir;
	private final AppDataService m_objDataService;
	private final SignInService m_objSignIn;
	private final List<Map<String, String>> m_alPushMessages = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/**
	 * @param nPort			the port on this machine (0 for a free one)
	 * @param objDataDir	the folder of the data files (holidays.txt, accounts.txt)
	 * @param objWorkDir	the folder it keeps the uploaded files and its databases in
	 */
	public StandInServer(int nPort, File objDataDir, File objWorkDir) throws IOException {
		m_objDataDir = objDataDir;
		m_objFileDir = new File(objWorkDir, "files");
		m_objDataService = new AppDataService(new File(objWorkDir, "db"));
		m_objSignIn = new SignInService(new File(objDataDir, "accounts.txt"));
		m_objServer = HttpServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
		m_objServer.setExecutor(m_objThreads);
		m_objServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange objExchange) throws IOException {
				try {
					route(objExchange);
				} catch (RuntimeException e) {
					reply(objExchange, 500, "text/plain", String.valueOf(e));
				} finally {
					objExchange.close();
				}
			}
		});
	}

	public void start() {
		m_objServer.start();
	}

	public void stop() {
		m_objServer.stop(0);
		m_objThreads.shutdownNow();
		m_objDataService.close();
	}

	/** "http://127.0.0.1:port", the value of the address settings. */
	public String getAddress() {
		return "http://127.0.0.1:" + m_objServer.getAddress().getPort();
	}

	/** The messages the push relay took, oldest first, each with the fields as they were posted. */
	public List<Map<String, String>> getPushMessages() {
		synchronized (m_alPushMessages) {
			return new ArrayList<Map<String, String>>(m_alPushMessages);
		}
	}

	private void route(HttpExchange objExchange) throws IOException {
		String strPath = objExchange.getRequestURI().getPath();
		Map<String, String> mapQuery = parseForm(objExchange.getRequestURI().getRawQuery());
		if (strPath.equals("/ups/UploadSimple.do"))
			upload(objExchange, mapQuery);
		else if (strPath.equals("/ups/DownloadSimple.do"))
			download(objExchange, mapQuery.get("filename"));
		else if (strPath.equals("/ups/ModelInit.do"))
			reply(objExchange, 200, "application/json", m_objDataService.modelInit(parseForm(readBody(objExchange))));
		else if (strPath.equals("/ups/DataService.do"))
			reply(objExchange, 200, "application/json", m_objDataService.request(parseForm(readBody(objExchange))));
		else if (strPath.equals("/LicenseServer/pushapp.do"))
			push(objExchange);
		else if (strPath.equals("/holiday"))
			holidays(objExchange, mapQuery);
		else if (strPath.startsWith("/ups/sys/Inicis/InipayMobile/"))
			payment(objExchange, strPath.substring(strPath.lastIndexOf('/') + 1), mapQuery);
		else if (strPath.equals("/ups/sys/youtube/youtube_api.jsp"))
			video(objExchange, mapQuery);
		else if (!m_objSignIn.handle(objExchange, strPath, mapQuery))
			reply(objExchange, 404, "text/plain", "not found: " + strPath);
	}

	/* ---------------------------------------------------------------- files */

	// multipart POST ...?[Directory=dir&]fileName=name&Kind=1, the file in the part "userfile".
	private void upload(HttpExchange objExchange, Map<String, String> mapQuery) throws IOException {
		String strContentType = objExchange.getRequestHeaders().getFirst("Content-Type");
		int nBoundary = strContentType == null ? -1 : strContentType.indexOf("boundary=");
		String strName = mapQuery.get("fileName");
		if (!"POST".equals(objExchange.getRequestMethod()) || nBoundary < 0 || strName == null) {
			reply(objExchange, 400, "text/plain", "a multipart POST with fileName is expected");
			return;
		}
		String strBoundary = strContentType.substring(nBoundary + 9).split(";")[0].replace("\"", "").trim();
		byte[] arFile = multipartPart(readBytes(objExchange.getRequestBody()), strBoundary, "userfile");
		File objFile = fileOf(mapQuery.containsKey("Directory") ? mapQuery.get("Directory") + "/" + strName : strName);
		if (arFile == null || objFile == null) {
			reply(objExchange, 400, "text/plain", "no userfile part or a bad name");
			return;
		}
		objFile.getParentFile().mkdirs();
		try (OutputStream objOut = new FileOutputStream(objFile)) {
			objOut.write(arFile);
		}
		reply(objExchange, 200, "text/plain", "OK");
	}

	private void download(HttpExchange objExchange, String strName) throws IOException {
		File objFile = strName == null ? null : fileOf(strName);
		if (objFile == null || !objFile.isFile()) {
			reply(objExchange, 404, "text/plain", "no file " + strName);
			return;
		}
		reply(objExchange, 200, "application/octet-stream", Files.readAllBytes(objFile.toPath()));
	}

	// The file kept under the name "dir/name"; null for a name that leaves the folder.
	private File fileOf(String strName) {
		String strPath = strName.replace('\\', '/');
		while (strPath.startsWith("/"))
			strPath = strPath.substring(1);
		for (String strPart : strPath.split("/")) {
			if (strPart.equals(".."))
				return null;
		}
		return strPath.isEmpty() ? null : new File(m_objFileDir, strPath);
	}

	// The content of the part named strName of a multipart body, null when there is none.
	private static byte[] multipartPart(byte[] arBody, String strBoundary, String strName) {
		byte[] arDelimiter = ("--" + strBoundary).getBytes(StandardCharsets.ISO_8859_1);
		int nPos = indexOf(arBody, arDelimiter, 0);
		while (nPos >= 0) {
			int nHeadStart = nPos + arDelimiter.length + 2;
			int nHeadEnd = indexOf(arBody, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), nHeadStart);
			if (nHeadEnd < 0)
				return null;
			int nNext = indexOf(arBody, ("\r\n--" + strBoundary).getBytes(StandardCharsets.ISO_8859_1), nHeadEnd);
			if (nNext < 0)
				return null;
			String strHead = new String(arBody, nHeadStart, nHeadEnd - nHeadStart, StandardCharsets.ISO_8859_1);
			if (strHead.contains("name=\"" + strName + "\""))
				return java.util.Arrays.copyOfRange(arBody, nHeadEnd + 4, nNext);
			nPos = nNext + 2;
		}
		return null;
	}

	private static int indexOf(byte[] arData, byte[] arWhat, int nFrom) {
		outer: for (int i = Math.max(nFrom, 0); i <= arData.length - arWhat.length; i++) {
			for (int j = 0; j < arWhat.length; j++) {
				if (arData[i + j] != arWhat[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}

	/* ---------------------------------------------------------------- push relay */

	// The message atoms post receivcer, packagename, productcode, title, projectname, message,
	// parameter, fcm and type; "Y" means the relay took it. The delivery to the device is not made.
	private void push(HttpExchange objExchange) throws IOException {
		Map<String, String> mapMessage = parseForm(readBody(objExchange));
		String strReceiver = mapMessage.get("receivcer");
		if (strReceiver == null || strReceiver.isEmpty()) {
			reply(objExchange, 200, "text/plain", "N: no receiver");
			return;
		}
		if (mapMessage.get("message") == null || mapMessage.get("message").isEmpty()) {
			reply(objExchange, 200, "text/plain", "N: no message");
			return;
		}
		m_alPushMessages.add(mapMessage);
		reply(objExchange, 200, "text/plain", "Y");
	}

	/* ---------------------------------------------------------------- holidays */

	// GET /holiday?ServiceKey=..&solYear=yyyy&solMonth=MM: the month's holidays of holidays.txt
	// as <response><body><items><item><dateName/><locdate/></item>...</items></body></response>.
	private void holidays(HttpExchange objExchange, Map<String, String> mapQuery) throws IOException {
		String strKey = mapQuery.get("ServiceKey");
		String strYear = mapQuery.get("solYear");
		String strMonth = mapQuery.get("solMonth");
		if (strKey == null || strKey.isEmpty()) {
			reply(objExchange, 401, "text/xml", "<response><header><resultCode>30</resultCode>"
					+ "<resultMsg>SERVICE KEY IS NOT REGISTERED</resultMsg></header></response>");
			return;
		}
		if (strYear == null || strMonth == null || strYear.length() != 4 || strMonth.length() != 2) {
			reply(objExchange, 400, "text/xml", "<response><header><resultCode>10</resultCode>"
					+ "<resultMsg>INVALID REQUEST PARAMETER</resultMsg></header></response>");
			return;
		}
		StringBuilder objItems = new StringBuilder();
		int nCount = 0;
		File objFile = new File(m_objDataDir, "holidays.txt");
		List<String> alLines = objFile.isFile() ? Files.readAllLines(objFile.toPath(), StandardCharsets.UTF_8)
				: Collections.<String>emptyList();
		for (String strLine : alLines) {
			String[] arField = strLine.split("\t", 2);
			if (strLine.startsWith("#") || arField.length < 2 || !arField[0].startsWith(strYear + strMonth))
				continue;
			objItems.append("<item><dateKind>01</dateKind><dateName>").append(xml(arField[1].trim()))
					.append("</dateName><isHoliday>Y</isHoliday><locdate>").append(arField[0].trim())
					.append("</locdate></item>");
			nCount++;
		}
		reply(objExchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header>"
				+ "<resultCode>00</resultCode><resultMsg>NORMAL SERVICE.</resultMsg></header><body><items>" + objItems
				+ "</items><totalCount>" + nCount + "</totalCount></body></response>");
	}

	/* ---------------------------------------------------------------- payment and video pages */

	// The payment page reports every payment as not made: mx_startweb.jsp goes on to payError.jsp,
	// which goes on to mx_rreturn.jsp, where the payment screen ends with the failure.
	private void payment(HttpExchange objExchange, String strPage, Map<String, String> mapQuery) throws IOException {
		String strOrder = mapQuery.containsKey("P_OID") ? mapQuery.get("P_OID") : "";
		String strNext;
		String strText;
		if (strPage.equals("mx_startweb.jsp")) {
			strText = "Order " + strOrder + ", " + mapQuery.get("P_GOODS") + ", " + mapQuery.get("P_PRICE")
					+ ": the payment was not made.";
			strNext = "payError.jsp?P_STATUS=01&P_OID=" + encode(strOrder);
		} else if (strPage.equals("payError.jsp")) {
			strText = "Order " + strOrder + ": not paid.";
			strNext = "mx_rreturn.jsp?P_STATUS=01&P_OID=" + encode(strOrder);
		} else if (strPage.equals("mx_rreturn.jsp")) {
			strText = "Order " + strOrder + ": not paid.";
			strNext = null;
		} else {
			reply(objExchange, 404, "text/plain", "no page " + strPage);
			return;
		}
		reply(objExchange, 200, "text/html; charset=UTF-8", "<html><head><title>Payment</title>"
				+ (strNext == null ? "" : "<meta http-equiv=\"refresh\" content=\"1; url=" + strNext + "\">")
				+ "</head><body><p>" + xml(strText) + "</p></body></html>");
	}

	// The video page: it names the video of the request (videoId, startTime) in a box of the given size.
	private void video(HttpExchange objExchange, Map<String, String> mapQuery) throws IOException {
		String strVideo = mapQuery.containsKey("videoId") ? mapQuery.get("videoId") : "";
		if (strVideo.isEmpty()) {
			reply(objExchange, 400, "text/plain", "no videoId");
			return;
		}
		String strStart = mapQuery.containsKey("startTime") ? mapQuery.get("startTime") : "0";
		reply(objExchange, 200, "text/html; charset=UTF-8", "<html><head><title>Video " + xml(strVideo)
				+ "</title></head><body><div id=\"player\" style=\"width:" + xml(String.valueOf(mapQuery.get("width")))
				+ "px;height:" + xml(String.valueOf(mapQuery.get("height"))) + "px\">Video " + xml(strVideo) + " from "
				+ xml(strStart) + " s</div></body></html>");
	}

	/* ---------------------------------------------------------------- HTTP */

	static String readBody(HttpExchange objExchange) throws IOException {
		return new String(readBytes(objExchange.getRequestBody()), StandardCharsets.UTF_8);
	}

	static byte[] readBytes(InputStream objIn) throws IOException {
		ByteArrayOutputStream objOut = new ByteArrayOutputStream();
		byte[] arBuffer = new byte[8192];
		int nRead;
		while ((nRead = objIn.read(arBuffer)) > 0)
			objOut.write(arBuffer, 0, nRead);
		return objOut.toByteArray();
	}

	/** The fields of a query or an url-encoded form; a field without "=" has the value "". */
	static Map<String, String> parseForm(String strForm) {
		Map<String, String> mapField = new LinkedHashMap<String, String>();
		if (strForm == null || strForm.isEmpty())
			return mapField;
		for (String strPair : strForm.split("&")) {
			int nEqual = strPair.indexOf('=');
			String strName = nEqual < 0 ? strPair : strPair.substring(0, nEqual);
			String strValue = nEqual < 0 ? "" : strPair.substring(nEqual + 1);
			try {
				mapField.put(URLDecoder.decode(strName, "UTF-8"), URLDecoder.decode(strValue, "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				mapField.put(strName, strValue);
			}
		}
		return mapField;
	}

	static String encode(String strValue) {
		try {
			return java.net.URLEncoder.encode(strValue, "UTF-8");
		} catch (IOException e) {
			return strValue;
		}
	}

	static String xml(String strText) {
		return strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void reply(HttpExchange objExchange, int nStatus, String strType, String strBody) throws IOException {
		reply(objExchange, nStatus, strType, strBody.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange objExchange, int nStatus, String strType, byte[] arBody) throws IOException {
		objExchange.getResponseHeaders().set("Content-Type", strType);
		objExchange.sendResponseHeaders(nStatus, arBody.length == 0 ? -1 : arBody.length);
		if (arBody.length > 0) {
			try (OutputStream objOut = objExchange.getResponseBody()) {
				objOut.write(arBody);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		int nPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File objData = new File(args.length > 1 ? args[1] : "stubs/data");
		File objWork = new File(args.length > 2 ? args[2] : "target/standin");
		StandInServer objServer = new StandInServer(nPort, objData, objWork);
		objServer.start();
		System.out.println("stand-in server at " + objServer.getAddress() + " (data " + objData + ", work " + objWork + ")");
	}
}
