/*
 * Moves the special values of a document's atoms between the atoms and database rows, and builds
 * the WHERE conditions that locate those rows. These values are scanned and picture images,
 * recordings, attachments, plain text fields and e-book thumbnails. initEndingAtomList gathers
 * such atoms from every view. For each atom, the three loadSave methods resolve table, field and
 * owner, build a condition with a getExternalWhere overload, and pass it through the SQL model's
 * convertQuery and replaceAtomVarName. They then either write the value (binary, text, or an
 * uploaded file's reference string) or read it back into the atom or its scroll cell. Pictures in
 * char fields travel through the server's upload and download endpoints, and the table keeps only
 * a reference string.
 */
package com.bralador.pqbos.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

/**
 * Holds a document and its SQL model for the helpers below. The load/save helpers return false
 * when the atom has no DB master or attribute, or when a data-service call fails. They return true
 * when there is nothing to move or the move succeeded.
 */
public class DefaultAction {
	/**
	 * The context is read from the document, so objDoc must be non-null; the SQL model is kept as
	 * given and consulted for every index-to-database lookup.
	 */
	public DefaultAction(LightJDoc objDoc, SQLModel objSQLModel) {
		m_objDoc = objDoc;
		m_objContext = m_objDoc.getContext();
		m_objSQLModel = objSQLModel;
	}

	protected LightJDoc m_objDoc;
	protected Context m_objContext;
	/**
	 * Primary-key groups searched by getExternalWhere(String); nothing in this class fills it, so
	 * it must be set before that overload runs.
	 */
	protected ArrayList<DefaultKeyGroup> m_alDefaultKeyGroup;

	/**
	 * Maps a DB index to its local-or-remote flag, owner name and module key; every query built
	 * here also passes through its convertQuery.
	 */
	protected SQLModel m_objSQLModel;

	/**
	 * Atoms whose values need the separate load/save done here, appended by initEndingAtomList in
	 * view order.
	 */
	protected ArrayList<Atom> m_alEndingAtomList = new ArrayList<>();
	/**
	 * Set once initEndingAtomList has run; the list is only ever appended to, so a second run
	 * would add each atom again.
	 */
	protected boolean m_bInitEndingAtom = false;

	/**
	 * Loads or saves one atom's value against the row chosen by getExternalWhere(String, Atom).
	 * With bSave it writes the atom's bytes, text or uploaded-file reference into the field;
	 * otherwise it reads the field back and sets the atom.
	 */
	protected boolean loadSaveEndingImage(Atom objAtom, boolean bSave) {
		InputScndAttrib objInputScndAttrib = (InputScndAttrib) objAtom.getAttrib();

		DBMaster objDBMaster = objAtom.getDBMaster();
		if (objDBMaster == null || objInputScndAttrib == null)
			return false;

		int nSqlIndex = objInputScndAttrib.getDBIndex();
		// A negative DB index from the attribute falls back to the first database, index 0.
		if (nSqlIndex < 0)
			nSqlIndex = 0;

		String strTableName = objAtom.getDBInfo(DBMaster.INFO_TABLE, false);
		// 전자책 멀티미디어는 섬네일 필드를 이미지 필드로 사용함
		String strImageField = objAtom instanceof EBookMultiMedia
				? ((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName()
				: objAtom.getDBInfo(DBMaster.INFO_FIELD, false);

		// A blank table or field means nothing is mapped, which counts as success rather than
		// failure.
		if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strImageField))
			return true;

		// The condition comes from the document's own atoms filtered to this table, not from a
		// scroll row.
		String strwhere = getExternalWhere(strTableName, objAtom);
		boolean bSyncronDB = m_objSQLModel.isLocalDB(nSqlIndex);
		String strOwner = m_objSQLModel.getStateManager(nSqlIndex).getOwnerWithDBName(nSqlIndex);
		// Remote tables without a schema part get the owner prefix, e.g. table DOCS with owner own
		// becomes own.DOCS; local databases and names already containing a dot stay as they are.
		if (!bSyncronDB && !StringLib.isEmpty(strOwner) && strTableName.indexOf('.') < 0)
			strTableName = strOwner + "." + strTableName;

		// This SELECT is run only by the load branch; the save branch rebuilds strSql as an UPDATE
		// or hands the bare condition to executeBlob.
		String strSql = "SELECT " + strImageField + " FROM " + strTableName;

		if (!StringLib.isEmpty(strwhere))
			strSql += " WHERE " + strwhere;

		// The module key and the local-DB flag travel with every DataService call below.
		String strModuleIndex = m_objSQLModel.getModuleKey(nSqlIndex);

		if (bSave) { // 저장
			// The save branch converts the condition and replaces atom variable names before using
			// it in UPDATE ... WHERE; the SELECT built above used the raw condition and is
			// overwritten later.
			strwhere = m_objSQLModel.convertQuery(strwhere, objAtom.getDBIndex());
			strwhere = SqlQueryLib.replaceAtomVarName(strwhere, m_objDoc, false);
			byte[] bData = null;
			boolean bAlphaChar = false;
			// Kinds are tested in this order and the first match supplies bData; a text field
			// supplies no bytes but switches to the quoted-text UPDATE.
			if (objAtom.isKindOf(Scan.class))
				bData = ((Scan) objAtom).getImageValue();
			else if (objAtom.isKindOf(PictureAtom.class))
				bData = ((PictureAtom) objAtom).getImageValue();
			else if (objAtom.isKindOf(Recorder.class))
				bData = ((Recorder) objAtom).getByteValue();
			else if (objAtom.isKindOf(SmartAttach.class))
				bData = ((SmartAttach) objAtom).getByteValue();
			else if (objAtom.getAttrib().getFieldTypeString().equals("text")) {
				// The text itself is read later from objAtom.getValue(), not from bData.
				bAlphaChar = true;
			} else {
				// E-book thumbnails are the last fallback, taken from the view's bitmap; any other
				// kind leaves bData null and ends in the NULL update of the binary branch.
				if (objAtom.isKindOf(EBookMultiMedia.class) &&
						!((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName().equals("")) {
					// 전자책 멀티미디어는 섬네일 이미지를 저장
					bData = ((EBookMultiMediaofAtom) objAtom.getAtomView()).getThumbnailBitmap();
				}
			}
			try {
				// char 필드의 이미지는 서버에 파일로 업로드하고 그 참조 문자열을 테이블에 저장
				if (objAtom.isKindOf(PictureAtom.class)
						&& objAtom.getAttrib().getFieldTypeString().equals("char")) {
					if (bData != null) {
						String strRemotePath = "" + ((PictureAttrib) objAtom.getAttrib()).getPicturePath();
						String strLocalPath = getUploadPath(objAtom, ((PictureAtom) objAtom).getControl().getOriginPath(), bData);
						if (strLocalPath == null)
							return false;
						// The original file name is the part after the last slash, e.g. /tmp/a.png
						// gives a.png.
						String strOriginFileName = strLocalPath.substring(strLocalPath.lastIndexOf("/") + 1);

						// 서버 파일명 : 시각 + 원본 확장자
						String strExt = strLocalPath.substring(strLocalPath.lastIndexOf("."));
						// The server name is the current time down to the millisecond (SSSS pads
						// that part to four digits) followed by the extension, so it never reuses
						// the local file name.
						String strRemoteFileName = new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(new Date()) + strExt;

						// The size written into the reference is the byte length of the local file
						// at upload time.
						File file = new File(strLocalPath);
						// 테이블에 저장되는 참조 문자열 : 경로/서버파일명$원본파일명$파일크기
						String strRefFileNameWithDir = strRemotePath + "/" + strRemoteFileName + "$"
								+ strOriginFileName + "$" + file.length();
						// Worked example: picture path img, server name T.png, original a.png and
						// size 2048 give the reference img/T.png$a.png$2048 and the request
						// UploadSimple.do?Directory=img&fileName=T.png&Kind=1 on the document's
						// server.
						String strUploadFunctionAddress = m_objDoc.getEnvironmentInfo().getServerAddress()
								+ "/ups/UploadSimple.do?";
						String strData = "";

						// An empty picture path drops the Directory parameter, though the
						// reference still starts with a slash, e.g. /T.png$a.png$2048.
						if (!strRemotePath.equals("")) {
							strData = strUploadFunctionAddress + "Directory=" + strRemotePath + "&";
						} else {
							strData = strUploadFunctionAddress;
						}

						strData += "fileName=" + strRemoteFileName + "&";
						strData += "Kind=1";
						// 서버 업로드 성공시 db업데이트
						if (!((PictureAtom) objAtom).getControl().executeHttpFileAction(strData,
								strRemoteFileName, file)) {
							// If the upload reports failure the table is left untouched and the
							// method returns false.
							return false;
						} else {
							// The reference is written only after the server call reports success.
							strSql = "UPDATE " + strTableName + " SET " + strImageField + " = " + quoteSqlText(strRefFileNameWithDir)
									+ " WHERE " + strwhere;

							DataService.executeSQL(strSql, "23", nSqlIndex, strModuleIndex, bSyncronDB);
						}
					} else {
						// A char picture with no bytes clears the reference instead of uploading
						// anything.
						strSql = "UPDATE " + strTableName + " SET " + strImageField + " = NULL WHERE " + strwhere;
						DataService.executeSQL(strSql, "23", nSqlIndex, strModuleIndex, bSyncronDB);
					}
				}
				// 평문(text) 데이터 저장
				else if (bAlphaChar) {
					String strText = objAtom.getValue().toString();
					if (strText.contains("'")) {
						strText = strText.replace("'", "''"); // 작은따옴표 이스케이프
					}
					// The text is inlined as a quoted literal, e.g. a value of a'b is written as
					// 'a''b'.
					strSql = "UPDATE " + strTableName + " SET " + strImageField + " = '" + strText + "' WHERE "
							+ strwhere;
					DataService.executeSQL(strSql, "23", nSqlIndex, strModuleIndex, bSyncronDB);
				}
				// 바이너리 데이터 저장
				else {
					if (bData != null) {
						// Binary values go through executeBlob with the bare condition rather than
						// as an inlined literal.
						DataService.executeBlob(bData, strImageField, strTableName, strwhere, "23", nSqlIndex,
								strModuleIndex, bSyncronDB);
					} else {
						strSql = "UPDATE " + strTableName + " SET " + strImageField + " = NULL WHERE " + strwhere;
						DataService.executeSQL(strSql, "23", nSqlIndex, strModuleIndex, bSyncronDB);
					}
				}
			} catch (PQDataServiceException e) {
				// Each of the four data-service exceptions ends the save with false; nothing is
				// rethrown or logged.
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;
			} catch (PQSessionTimeOutException e) {
				return false;
			}

			// The e-book auto-upload runs only after the database write succeeded, and its failure
			// turns the whole call into false.
			if (objAtom instanceof EBookMultiMedia
					&& ((EBookMultiMediaAttrib) objAtom.getAttrib()).isAutoUpLoad()) { // 자동업로드설정이면
				if (!((EBookMultiMedia) objAtom).serverUpload())
					return false;
			}

		} else { // 가져오기
			Object data = null;
			// Text fields are read as strings; the same test picks the scalar query below.
			boolean bAlphaChar = objAtom.getAttrib().getFieldTypeString().equals("text");
			// In the load branch strwhere is reused to hold the full converted SELECT, which is
			// what the query calls below receive.
			strwhere = m_objSQLModel.convertQuery(strSql, objAtom.getDBIndex());
			strwhere = SqlQueryLib.replaceAtomVarName(strwhere, m_objDoc, false);
			try {
				// 평문 필드와 PictureAtom은 문자열로, 그 외는 바이너리로 읽음
				if (bAlphaChar || objAtom instanceof PictureAtom) {
					data = DataService.executeOpenScalarX(strwhere, "22", nSqlIndex, strModuleIndex, bSyncronDB);
				} else {
					data = DataService.executeOpenBlob(strwhere, "22", nSqlIndex, strModuleIndex, bSyncronDB);
				}
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;
			} catch (PQSessionTimeOutException e) {
				return false;
			}

			// The dispatch follows the same kind order as the save branch; for Scan, Recorder and
			// SmartAttach a null result clears the value.
			if (objAtom.isKindOf(Scan.class)) {
				if (data != null) {
					byte[] bData = (byte[]) data;
					((Scan) objAtom).setValue(bData);
				} else {
					((Scan) objAtom).clearEmptyImage();
				}
			}
			else if (objAtom.isKindOf(PictureAtom.class)) {
				// Only char picture fields hold a reference; a non-char picture field or a null
				// result clears the image.
				if (data != null && objAtom.getAttrib().getFieldTypeString().equals("char")) {
					// db에 저장된 참조 문자열로 서버에서 이미지 파일을 내려받음
					String strImagePathFromDB = TypeX.toString(data);

					if (!StringLib.isEmpty(strImagePathFromDB)) {
						String strRemoteFileName = strImagePathFromDB.substring(0, strImagePathFromDB.indexOf("$")); // 첫 $ 앞까지가 서버 파일 경로
						String strDownloadFunctionAddress = m_objDoc.getEnvironmentInfo().getServerAddress()
								+ "/ups/DownloadSimple.do?";
						String strData = "";
						// E.g. the reference img/T.png$a.png$2048 downloads filename=img/T.png
						// from DownloadSimple.do on the document's server.
						strData = strDownloadFunctionAddress + "filename=" + strRemoteFileName + "&";
						InputStream bitmap = ((PictureAtom) objAtom).getControl()
								.executeHttpFileGetAction(strData);
						// A null stream leaves the picture as it was, and the method still returns
						// true.
						if (bitmap != null)
						{
							// Every download for this atom reuses the same temp name built from
							// its variable name, so the old file is deleted first.
							String strLocalPath = FileLib.getTempPath() + "/" + objAtom.getVarName() + ".jpg";
							try {
								FileLib.deleteFile(new File(strLocalPath));

								FileLib.writeFile(new File(strLocalPath), bitmap);
								File file = new File(strLocalPath);
								if (file.length() == 0) { // 빈 파일은 삭제
									FileLib.deleteFile(new File(strLocalPath));
								}
								// The bytes read back from the temp file become the picture's
								// value.
								byte[] bDataNew = FileLib.getByteArray(file);
								((PictureAtom) objAtom).setValue(bDataNew);
							} catch (IOException e) {
								((PictureAtom) objAtom).clearEmptyImage();
								// A write or read failure clears the picture and reports false.
								return false;
							}
						}
					} else
						((PictureAtom) objAtom).clearEmptyImage();
				} else {
					((PictureAtom) objAtom).clearEmptyImage();
				}
			} else if (objAtom.isKindOf(Recorder.class)) {
				if (data != null) {
					byte[] bData = (byte[]) data;
					((Recorder) objAtom).setByteValue(bData);
				} else {
					((Recorder) objAtom).setByteValue(null);
				}
			} else if (objAtom.isKindOf(SmartAttach.class)) {
				if (data != null) {
					byte[] bData = (byte[]) data;
					((SmartAttach) objAtom).setByteValue(bData);
				} else {
					((SmartAttach) objAtom).setByteValue(null);
				}
			} else {
				// Other atoms take a string result as their value; a null result empties an Input,
				// and any other result leaves the value as it was.
				if (data instanceof String)
					objAtom.setValue((String) data);
				else if (data == null && objAtom instanceof Input)
					objAtom.setValue("");
			}
		}
		return true;
	}

	/**
	 * Row-level variant for an atom inside a scroll. The condition comes from
	 * getExternalWhere(Atom, int) for nRow, and loaded images go into that row's slot of the
	 * scroll's image table. It has no text, e-book or char-picture upload handling.
	 */
	protected boolean loadSaveEndingImage(Atom objAtom, boolean bSave, int nRow) {
		InputScndAttrib objInputScndAttrib = (InputScndAttrib) objAtom.getAttrib();

		DBMaster objDBMaster = objAtom.getDBMaster();
		if (objDBMaster == null || objInputScndAttrib == null)
			return false;

		int nSqlIndex = objInputScndAttrib.getDBIndex();
		if (nSqlIndex < 0)
			nSqlIndex = 0;

		String strTableName = objAtom.getDBInfo(DBMaster.INFO_TABLE, false);
		String strImageField = objAtom.getDBInfo(DBMaster.INFO_FIELD, false);
		// With no table or field there is nothing to load, but the scroll's image list is padded.
		// E.g. 2 entries and 5 data rows add 3 maps, each mapping this atom's variable name to
		// null.
		if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strImageField)) {
			// 이미지 데이터 목록이 스크롤 행 수보다 적으면 빈 항목으로 채움
			ArrayList alImageDatas = ((ExtensionScrollofAtom) (objAtom.getScrollAtom().getControl())).getAlImageDatas();
			if (alImageDatas.size() < objAtom.getScrollAtom().getDataRowCount()) {
				for (int i = alImageDatas.size(); i < objAtom.getScrollAtom().getDataRowCount(); i++) {
					HashMap emptyImageData = new HashMap();
					emptyImageData.put(objAtom.getVarName(), null);
					alImageDatas.add(emptyImageData);
				}
			}
			return true;
		}

		// An empty condition returns false below, so a scroll row is never saved or loaded without
		// a WHERE clause.
		String strwhere = getExternalWhere(objAtom, nRow);
		boolean bSyncronDB = m_objSQLModel.isLocalDB(nSqlIndex);
		String strOwner = m_objSQLModel.getStateManager(nSqlIndex).getOwnerWithDBName(nSqlIndex);
		if (!bSyncronDB && !StringLib.isEmpty(strOwner) && strTableName.indexOf('.') < 0)
			strTableName = strOwner + "." + strTableName;

		String strSql = "SELECT " + strImageField + " FROM " + strTableName;

		if (!StringLib.isEmpty(strwhere)) {
			// strwhere holds the bare condition from here on. The executeBlob call and the NULL
			// update below rely on that.
			strwhere = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(strwhere, objAtom.getDBIndex()), m_objDoc, false);
			strSql += " WHERE " + strwhere;
		} else {
			return false;
		}

		String strModuleIndex = m_objSQLModel.getModuleKey(nSqlIndex);

		if (bSave) { // 저장 : 해당 행의 이미지 하나만 저장
			byte[] bData = null;
			// Only Scan reads the image of nRow; Recorder and SmartAttach give their single byte
			// value, and any other kind leaves bData null and takes the NULL update.
			if (objAtom.isKindOf(Scan.class))
				bData = ((Scan) objAtom).getImageValue(nRow);
			else if (objAtom.isKindOf(Recorder.class))
				bData = ((Recorder) objAtom).getByteValue();
			else if (objAtom.isKindOf(SmartAttach.class))
				bData = ((SmartAttach) objAtom).getByteValue();

			try {
				if (bData != null)
					DataService.executeBlob(bData, strImageField, strTableName, strwhere, "23", nSqlIndex, strModuleIndex,
							bSyncronDB);
				else {
					strSql = "UPDATE " + strTableName + " SET " + strImageField + " = NULL WHERE " + strwhere;
					DataService.executeSQL(strSql, "23", nSqlIndex, strModuleIndex, bSyncronDB);
				}
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;
			} catch (PQSessionTimeOutException e) {
				return false;
			}
		} else { // 가져오기
			Object data = null;

			try {
				// Here the full SELECT is always read as a blob; a string result is treated below
				// as an image address.
				data = DataService.executeOpenBlob(strSql, "22", nSqlIndex, strModuleIndex, bSyncronDB);
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;
			} catch (PQSessionTimeOutException e) {
				return false;
			}

			if (objAtom.isKindOf(Scan.class)) {
				if (data instanceof byte[]) {
					byte[] bData = (byte[]) data;
					Scrollable objScrollAtom = objAtom.getScrollAtom();
					// Inside an extension scroll the bytes go into the scroll view's image table
					// at nRow under the atom's variable name; otherwise the Scan stores them
					// itself together with the SQL they came from.
					if (objScrollAtom != null && objScrollAtom instanceof ExtensionScrollAtom) {
						((ExtensionScrollofAtom) objScrollAtom.getAtomView()).setImageTable(bData, nRow,
								objAtom.getVarName());
					} else
						((Scan) objAtom).setValue(bData, nRow, strSql);
				} else if (data instanceof String) {
					// 문자열이면 이미지 URI로 보고 Glide로 읽어옴
					int nWidth = objAtom.getRect().getWidth();
					// The atom's rect width and height set the size at which Glide decodes the
					// bitmap.
					int nHeight = objAtom.getRect().getHeight();
					Uri uriData = null;
					try {
						uriData = Uri.parse((String) data);
						// Glide's get() blocks until the bitmap is loaded and encoded to bytes; a
						// null result stores nothing.
						byte[] imagedata = Glide.with(m_objContext).load(uriData).asBitmap().toBytes().into(nWidth, nHeight).get();
						if(imagedata != null){
							ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
							if (objScrollAtom != null) {
								((ExtensionScrollofAtom) objScrollAtom.getAtomView()).setImageTable(imagedata, nRow,
										objAtom.getVarName());
							}
						}
					} catch (ExecutionException e) {
						// Execution and interruption failures are only printed, leaving the row's
						// image unchanged.
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}catch (Exception e) {
						// Any other exception retries with an asynchronous Glide load. Its
						// callback encodes the bitmap as JPEG at quality 100 and fills the same
						// row later, after this method has already returned true.
						if(uriData != null){
							Glide.with(m_objContext).load(uriData).asBitmap().into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									byte[] imagedata = stream.toByteArray();
									ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
									if (objScrollAtom != null) {
										((ExtensionScrollofAtom) objScrollAtom.getAtomView()).setImageTable(imagedata, nRow,
												objAtom.getVarName());
									}
								}
							});
						}
					}
				} else
					((Scan) objAtom).clearEmptyImage();
			} else if (objAtom.isKindOf(Recorder.class)) {
				// Recorder and SmartAttach ignore nRow and take the blob as their single value;
				// null clears it.
				if (data != null) {
					byte[] bData = (byte[]) data;
					((Recorder) objAtom).setByteValue(bData);
				} else {
					((Recorder) objAtom).setByteValue(null);
				}
			} else if (objAtom.isKindOf(SmartAttach.class)) {
				if (data != null) {
					byte[] bData = (byte[]) data;
					((SmartAttach) objAtom).setByteValue(bData);
				} else {
					((SmartAttach) objAtom).setByteValue(null);
				}
			}
		}
		return true;
	}

	/**
	 * @brief Extension Image Load, Save
	 * @param objAtom Image type Atom
	 *
	 * @param bSave
	 *          If true, save. If error then false.
	 *          Else, load. If error false.
	 * @param nArrayIndex
	 *          Extension row & column index
	 * @return  Result according to save/opetion(true/false)
	 */
	protected boolean loadSaveExtensionEndingImage(Atom objAtom, boolean bSave, Integer[] nArrayIndex) {
		InputScndAttrib objInputScndAttrib = (InputScndAttrib) objAtom.getAttrib();
		DBMaster objDBMaster = objAtom.getDBMaster();
		if (objDBMaster == null || objInputScndAttrib == null) {
			return false;
		}

		int nSqlIndex = objInputScndAttrib.getDBIndex();
		if (nSqlIndex < 0) {
			nSqlIndex = 0;
		}

		String strTableName = objAtom.getDBInfo(DBMaster.INFO_TABLE, false);
		String strImageField = objAtom.getDBInfo(DBMaster.INFO_FIELD, false);
		if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strImageField)) {
			return true;
		}

		// nArrayIndex[1] is a 1-based row, so it is shifted to the 0-based row getExternalWhere
		// expects. E.g. {7, 3} builds the condition for row 2, whose fallback key is 3, while
		// index 7 picks the image cell.
		String strwhere = getExternalWhere(objAtom, nArrayIndex[1] - 1);

		boolean bSyncronDB = m_objSQLModel.isLocalDB(nSqlIndex);
		String strOwner = m_objSQLModel.getStateManager(nSqlIndex).getOwnerWithDBName(nSqlIndex);
		if (!bSyncronDB && !StringLib.isEmpty(strOwner) && strTableName.indexOf('.') < 0) {
			strTableName = strOwner + "." + strTableName;
		}

		String strSql = "SELECT " + strImageField + " FROM " + strTableName;

		// As in the row variant, an empty condition makes the call fail instead of touching every
		// row.
		if (!StringLib.isEmpty(strwhere)) {
			strwhere = m_objSQLModel.convertQuery(strwhere, objAtom.getDBIndex());
			strwhere = SqlQueryLib.replaceAtomVarName(strwhere, m_objDoc, false);
			strSql += " WHERE " + strwhere;
		} else {
			return false;
		}
		String strModuleIndex = m_objSQLModel.getModuleKey(nSqlIndex);

		if (bSave) {
			byte[] bData = null;
			// nArrayIndex[0] selects which image a Scan or PictureAtom supplies; Recorder and
			// SmartAttach give their single value.
			if (objAtom.isKindOf(Scan.class)) {
				bData = ((Scan) objAtom).getImageValue(nArrayIndex[0]);
			} else if (objAtom.isKindOf(PictureAtom.class)) {
				bData = ((PictureAtom) objAtom).getImageValue(nArrayIndex[0]);
			} else if (objAtom.isKindOf(Recorder.class)) {
				bData = ((Recorder) objAtom).getByteValue();
			} else if (objAtom.isKindOf(SmartAttach.class)) {
				bData = ((SmartAttach) objAtom).getByteValue();
			}
			try {
				// Null bytes clear the field before any kind-specific path, so an empty picture
				// cell is never uploaded.
				if (bData == null) {
					strSql = "UPDATE " + strTableName + " SET " + strImageField + " = NULL WHERE " + strwhere;
					DataService.executeSQL(strSql, "23", nSqlIndex, strModuleIndex, bSyncronDB);
				} else if (objAtom.isKindOf(PictureAtom.class)) {
					ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
					String strRemotePath = "" + ((PictureAttrib) objAtom.getAttrib()).getPicturePath();
					// The cell's own picture view supplies the original path; getUploadPath falls
					// back to a temp file when that path is not a file.
					PictureofAtom pictureofAtom = (PictureofAtom) objScrollAtom.getAtomView(objAtom, nArrayIndex[0]);
					String strLocalPath = getUploadPath(objAtom, pictureofAtom.getOriginPath(), bData);
					if (strLocalPath == null)
						return false;
					String strOriginFileName = strLocalPath.substring(strLocalPath.lastIndexOf("/") + 1);
					String strExt = strLocalPath.substring(strLocalPath.lastIndexOf("."));
					// Same naming and reference layout as the single-row upload: timestamp plus
					// extension on the server, path/server$original$size in the table.
					String strRemoteFileName = new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(new Date()) + strExt;

					File file = new File(strLocalPath);
					String strRefFileNameWithDir = strRemotePath + "/" + strRemoteFileName + "$" + strOriginFileName
							+ "$" + file.length();
					String strUploadFunctionAddress = m_objDoc.getEnvironmentInfo().getServerAddress()
							+ "/ups/UploadSimple.do?";
					String strData = "";

					if (!strRemotePath.equals("")) {
						strData = strUploadFunctionAddress + "Directory=" + strRemotePath + "&";
					} else {
						strData = strUploadFunctionAddress;
					}

					strData += "fileName=" + strRemoteFileName + "&";
					strData += "Kind=1";
					// A failed upload returns false before the UPDATE, leaving the table
					// unchanged.
					if (!((PictureAtom) objAtom).getControl().executeHttpFileAction(strData, strRemoteFileName, file)) {
						return false;
					}
					strSql = "UPDATE " + strTableName + " SET " + strImageField + " = " + quoteSqlText(strRefFileNameWithDir)
							+ " WHERE " + strwhere;
					DataService.executeSQL(strSql, "23", nSqlIndex, strModuleIndex, bSyncronDB);
				} else {
					DataService.executeBlob(bData, strImageField, strTableName, strwhere, "23", nSqlIndex, strModuleIndex,
							bSyncronDB);
				}
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;
			} catch (PQSessionTimeOutException e) {
				return false;
			}
		} else {
			Object data = null;
			try {
				// Char fields come back as a string (a reference or an image address), other
				// fields as a blob.
				if (objAtom.getAttrib().getFieldTypeString().equals("char")) {
					data = DataService.executeOpenScalarX(strSql, "22", nSqlIndex, strModuleIndex, bSyncronDB);
				} else {
					data = DataService.executeOpenBlob(strSql, "22", nSqlIndex, strModuleIndex, bSyncronDB);
				}
			} catch (PQDataServiceException e) {
				return false;
			} catch (PQRemoteException e) {
				return false;
			} catch (PQLocalDBException e) {
				return false;
			} catch (PQSessionTimeOutException e) {
				return false;
			}

			if (objAtom.isKindOf(Scan.class)) {
				if (data instanceof byte[]) {
					byte[] bData = (byte[]) data;

					Scrollable objScrollAtom = objAtom.getScrollAtom();
					// Extension scrolls keep the image in the view's table at the cell index;
					// otherwise the Scan stores it with the SQL used.
					if (objScrollAtom != null && objScrollAtom instanceof ExtensionScrollAtom) {
						((ExtensionScrollofAtom) objScrollAtom.getAtomView()).setImageTable(bData,
								nArrayIndex[0], objAtom.getVarName());
					} else {
						((Scan) objAtom).setValue(bData, nArrayIndex[0], strSql);
					}
				} else if (data instanceof String) {
					// 문자열이면 이미지 URI로 보고 Glide로 읽어옴
					int nWidth = objAtom.getRect().getWidth();
					int nHeight = objAtom.getRect().getHeight();
					Uri uriData = null;
					try {
						uriData = Uri.parse((String) data);
						// Same blocking Glide load as the row variant, stored at the cell index.
						byte[] imagedata = Glide.with(m_objContext).load(uriData).asBitmap().toBytes().into(nWidth, nHeight).get();
						if (imagedata != null) {
							ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
							if (objScrollAtom != null) {
								((ExtensionScrollofAtom) objScrollAtom.getAtomView()).setImageTable(imagedata, nArrayIndex[0],
										objAtom.getVarName());
							}
						}
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						// Asynchronous fallback as in the row variant; the cell is filled after
						// this method has returned.
						if (uriData != null) {
							Glide.with(m_objContext).load(uriData).asBitmap().into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
									byte[] imagedata = stream.toByteArray();
									ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();
									if (objScrollAtom != null) {
										((ExtensionScrollofAtom) objScrollAtom.getAtomView()).setImageTable(imagedata, nArrayIndex[0],
												objAtom.getVarName());
									}
								}
							});
						}
					}
				} else {
					((Scan) objAtom).clearEmptyImage();
					// A missing image also gives an extension scroll one map per cell when its
					// list is empty, rows times columns, e.g. 4 rows and 3 columns give 12. A list
					// that already has entries is left alone.
					Scrollable objScrollAtom = objAtom.getScrollAtom();
					if (objScrollAtom != null && objScrollAtom instanceof ExtensionScrollAtom) {
						ExtensionScrollAttrib scrollAttrib = (ExtensionScrollAttrib) objScrollAtom.getAttrib();
						ArrayList alImageDatas = ((ExtensionScrollofAtom) objScrollAtom.getControl()).getAlImageDatas();
						if (alImageDatas.size() == 0) {
							for (int i = 0; i < (scrollAttrib.getAllRow()
									* scrollAttrib.getEntireColumn()); i++) {
								alImageDatas.add(new HashMap());
							}
						}
					}
				}
			} else if (objAtom.isKindOf(PictureAtom.class)) {
				if (data != null) {
					// The downloaded picture is stored in the scroll at the cell index, not in the
					// atom itself.
					ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom.getScrollAtom();

					String strImagePathFromDB = TypeX.toString(data);

					if (!StringLib.isEmpty(strImagePathFromDB)) {
						String strRemoteFileName = strImagePathFromDB.substring(0, strImagePathFromDB.indexOf("$")); // 첫 $ 앞까지가 서버 파일 경로
						String strDownloadFunctionAddress = m_objDoc.getEnvironmentInfo().getServerAddress()
								+ "/ups/DownloadSimple.do?";
						String strData = "";
						strData = strDownloadFunctionAddress + "filename=" + strRemoteFileName + "&";

						InputStream bitmap = ((PictureAtom) objAtom).getControl()
								.executeHttpFileGetAction(strData);

						if (bitmap != null) {
							// The temp name includes the cell index, e.g. varName_7.jpg, so the
							// cells of one atom do not share a file.
							String strLocalPath = FileLib.getTempPath() + "/" + objAtom.getVarName() + "_" + nArrayIndex[0]
									+ ".jpg";
							try {
								FileLib.deleteFile(new File(strLocalPath));

								FileLib.writeFile(new File(strLocalPath), bitmap);
								File file = new File(strLocalPath);
								if (file.length() == 0) { // 빈 파일은 삭제
									FileLib.deleteFile(new File(strLocalPath));
								}
								byte[] bDataNew = FileLib.getByteArray(file);
								// Empty bytes are not stored, which leaves the cell's previous
								// value in place.
								if (bDataNew.length != 0) {
									objScrollAtom.setValue(nArrayIndex[0], objAtom.getVarName(), bDataNew);
								}
							} catch (IOException e) {
								// On a file error the cell is set to null and the call reports
								// false.
								objScrollAtom.setValue(nArrayIndex[0], objAtom.getVarName(), (byte[]) null);
								return false;
							}
						}
					} else {
						// A blank reference clears the cell.
						objScrollAtom.setValue(nArrayIndex[0], objAtom.getVarName(), (byte[]) null);
					}
				} else {
					((PictureAtom) objAtom).clearEmptyImage();
				}
			} else if (objAtom.isKindOf(Recorder.class)) {
				if (data != null) {
					byte[] bData = (byte[]) data;
					((Recorder) objAtom).setByteValue(bData);
				} else {
					((Recorder) objAtom).setByteValue(null);
				}
			} else if (objAtom.isKindOf(SmartAttach.class)) {
				if (data != null) {
					byte[] bData = (byte[]) data;
					((SmartAttach) objAtom).setByteValue(bData);
				} else {
					((SmartAttach) objAtom).setByteValue(null);
				}
			}
		}

		return true;
	}

	// 스크롤의 관계 필드 아톰 값으로 AND 조건을 덧붙인다
	private String convertScrollRealationQueryString(String strAlias, String strQuery, Scrollable objScroll) {
		CObArray objRelationList = objScroll.getRelationFieldAtomList();
		for (int nLoop = 0; nLoop < objRelationList.getCount(); nLoop++) {
			Atom objRelationAtom = (Atom) objRelationList.get(nLoop);

			String strVarName = objRelationAtom.getVarName();
			// Variable names may carry a marker string from the app resources; removing it gives
			// the name of the document atom whose field and value are used.
			String strSkipString = m_objContext.getString(com.bralador.pqandroid.R.string.msg_defaultaction_1);
			if (strVarName.contains(strSkipString))
				strVarName = strVarName.replace(strSkipString, "");
			Atom objAtom = m_objDoc.getAtomByVarName(strVarName);
			// Each relation adds one AND term with the value always quoted as text, e.g. alias A,
			// field CODE, value 5 give AND A.CODE = '5'. An empty relation list returns strQuery
			// unchanged.
			strQuery += " AND " + strAlias + "." + objAtom.getFieldName() + " = "
					+ quoteSqlText(String.valueOf(objAtom.getValue()));
		}

		return strQuery;
	}

	// The file a picture uploads: its picked file, or for a picture from a web address or bytes (no file
	// of its own) its bytes in a temp file; null when that cannot be written.
	private static String getUploadPath(Atom objAtom, String strLocalPath, byte[] bData) {
		// A picked path that is an existing file is uploaded as it is; otherwise the bytes are
		// written to varName.jpg under the temp path.
		if (new File(strLocalPath).isFile())
			return strLocalPath;
		strLocalPath = FileLib.getTempPath() + "/" + objAtom.getVarName() + ".jpg";
		try {
			FileLib.writeFile(new File(strLocalPath), bData);
		} catch (IOException e) {
			return null;
		}
		return strLocalPath;
	}

	/**
	 * Wraps a value as an SQL string literal with single quotes doubled, e.g. it's becomes
	 * 'it''s'.
	 */
	private static String quoteSqlText(String strValue) {
		return "'" + strValue.replace("'", "''") + "'";
	}

	/**
	 * Returns the value untouched when BigDecimal accepts it after trimming, else as a quoted
	 * literal. E.g. 12.5 stays 12.5, 1e3 stays 1e3, and 12a becomes '12a'.
	 */
	private static String toSqlNumber(String strValue) {
		try {
			new BigDecimal(strValue.trim());
			return strValue;
		} catch (NumberFormatException e) {
			return quoteSqlText(strValue);
		}
	}

	/**
	 * Builds the condition for one scroll row. It starts from the DB master's scroll WHERE for the
	 * atom, then ANDs table.field = value for each bound load-field atom with a non-empty value in
	 * that row. Char fields are quoted and others go through toSqlNumber.
	 */
	public String getExternalWhere(Atom atom, int row) {
		String strWhere = "";
		strWhere = atom.getDBMaster().getScrollWhereStatement(atom);

		Scrollable objScroll = atom.getScrollAtom();

		if (objScroll != null) {
			ArrayList<Atom> arrBindedAtoms = objScroll.getBindedAtoms();
			String sqlFiledValue = "";
			if (arrBindedAtoms != null) {
				for (Atom objBindedAtom : arrBindedAtoms) {
					// An extension scroll is read as it is, without adding the missing row.
					if (objBindedAtom.isLoadField()) {
						// 스크롤에 해당 행이 없으면 행을 추가
						if (objScroll.getControl().isRowExist(row)){}
						else if (!(objScroll instanceof ExtensionScrollAtom))
							objScroll.getControl().addScrollViewItem(objScroll.getBindedAtoms(), row);
						String strValue = objScroll.getValue(row, objBindedAtom.getVarName());
						// Empty values, and atoms without a table or field, add no term.
						if (StringLib.isEmpty(strValue)) continue;
						String strTableName = objBindedAtom.getDBInfo(DBMaster.INFO_TABLE, false);
						String strFieldName = objBindedAtom.getDBInfo(DBMaster.INFO_FIELD, false);
						if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName)) continue;

						if ("char".equals(objBindedAtom.getAttrib().getFieldTypeString()))
							sqlFiledValue = String.format("%s%s.%s = %s", "", strTableName, strFieldName, quoteSqlText(strValue));
						else
							sqlFiledValue = String.format("%s%s.%s = %s", "", strTableName, strFieldName, toSqlNumber(strValue));

						if (StringLib.isEmpty(strWhere))
							strWhere += sqlFiledValue;
						else
							strWhere += " AND " + sqlFiledValue;
					}
				}
			}

			// 바인드된 조건이 없으면 행 번호(row + 1)를 키값으로 where절에 추가
			if (sqlFiledValue.isEmpty()) {
				// sqlFiledValue holds the last term built, so this fallback runs only when no
				// bound atom produced one. E.g. row 0 with key field ROWS.NO gives ROWS.NO = 1, or
				// ROWS.NO = '1' for a char key.
				String strTableName = objScroll.getDBInfo(DBMaster.INFO_TABLE, false);
				String strFieldName = objScroll.getDBInfo(DBMaster.INFO_FIELD, false);
				// Without a key field on the scroll, the condition is returned as built so far,
				// which may be empty.
				if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName)) return strWhere;
				String strValue;
				if (objScroll.getAttrib().getFieldTypeString().equals("char"))
					strValue = String.format("%s%s.%s = '%s'", sqlFiledValue, strTableName, strFieldName, (row + 1));
				else
					strValue = String.format("%s%s.%s = %s", sqlFiledValue, strTableName, strFieldName, (row + 1));

				if (StringLib.isEmpty(strWhere))
					strWhere += strValue;
				else
					strWhere += " AND " + strValue;
			}
		}
		return strWhere;
	}

	// 기본키 그룹 중 테이블명이 일치하는 그룹의 조회 WHERE절을 구한다
	protected String getExternalWhere(String strTableName) {
		// Trims the end and keeps the part after the last dot, e.g. db.own.DOCS becomes DOCS. It
		// then looks for a key group whose table name matches exactly, case included.
		strTableName = StringLib.trimEnd(strTableName);
		if (StringLib.isEmpty(strTableName))
			return "";

		String strWhere = "";

		int nStart = strTableName.lastIndexOf('.'); // 가장 마지막 파트
		if (-1 < nStart)
			strTableName = strTableName.substring(nStart + 1);

		for (DefaultKeyGroup objDefauttKeyGroup : m_alDefaultKeyGroup) {
			if (!objDefauttKeyGroup.getTableName().equals(strTableName))
				continue;
			Atom objAtom = objDefauttKeyGroup.getDefaultKeyAtom().get(0);
			// The first key atom's SQL index decides which query manager is asked; a negative
			// index falls back to the raw one.
			int nHostIndex = objAtom.getSQLIndex();
			if (nHostIndex < 0)
				nHostIndex = objAtom.getSQLIndexRaw();

			DocQueryMgr docQueryMgr = objAtom.getDBMaster().getAtSQLManager(3, nHostIndex);
			if (docQueryMgr != null)
				strWhere = docQueryMgr.getWhereForSelect();

			// Only the first matching group is used; no match, or no query manager, gives an empty
			// string.
			break;
		}

		return strWhere;
	}

	/**
	 * Collects conditions for a table from the document's atoms in order. A load-field atom mapped
	 * to this table contributes its == filter from the target atom's DB master. An atom whose
	 * attribute is exactly InputScndAttrib, with a different sub-table, contributes
	 * subField=externalValue. Terms are joined with AND.
	 */
	public String getExternalWhere(String strTableName, Atom objTargetAtom) {
		strTableName = StringLib.trimEnd(strTableName);
		if (StringLib.isEmpty(strTableName))
			return "";

		String strWhere = "";

		int nStart = strTableName.lastIndexOf('.'); // 가장 마지막 파트
		if (-1 < nStart)
			strTableName = strTableName.substring(nStart + 1);

		for (Atom objAtom : m_objDoc.getOrderAtom()) {
			if (!objAtom.isDBIO())
				continue;
			int nFieldIndex = objAtom.getFieldIndex();

			// The DB master is always the target atom's, whichever atom is being checked;
			// nFieldIndex picks that atom's entry in it.
			DBMaster objDBMaster = objTargetAtom.getDBMaster();

			if (objAtom.isLoadField()) {
				objDBMaster = objTargetAtom.getDBMaster();
				String strFieldTableName = objDBMaster.getDBInfo(DBMaster.INFO_TABLE, nFieldIndex, false).trim();
				if (strFieldTableName.length() > 0 && strFieldTableName.equalsIgnoreCase(strTableName)) {
					String strColumnName = objDBMaster.getFilter(nFieldIndex, "==");
					// A filter whose text already appears in strWhere is skipped, so repeated load
					// fields do not add the same term twice.
					if (strColumnName.length() > 0 && -1 >= strWhere.indexOf(strColumnName)) {
						if (strWhere.length() > 0)
							strWhere += " AND ";
						strWhere += strColumnName;
					}
					continue; // note : 값 정보에서 필터를 구한 것이므로 스펙 정보에서 다시 추출할 필요가 없다
				}
			}

			InputScndAttrib objInputScndAttrib = (InputScndAttrib) objAtom.getAttrib(false);
			if (objInputScndAttrib == null)
				continue;
			Class classType = objInputScndAttrib.getClass();
			if (InputScndAttrib.class != classType)
				continue; // note : 정확한 타입일 경우만 적용

			String strSubTableName = objInputScndAttrib.getSubTableName(0).trim();
			// Sub-table conditions apply only to other tables; a blank sub-table, or one equal to
			// the target, is skipped.
			if (strSubTableName.length() == 0 || strSubTableName.equalsIgnoreCase(strTableName))
				continue;
			String strValue = objDBMaster.getDBInfo(DBMaster.INFO_EXTERNAL, nFieldIndex, false).trim();
			// note : 외부 조건값이 없을 경우 필터링을 하여서는 안된다.
			if (strValue.length() == 0)
				continue;

			String strColumnName = objInputScndAttrib.getSubFieldName(0);
			// note : sub table의 외부 조건값
			strColumnName += "=" + strValue;

			if (strColumnName.length() > 0) {
				if (strWhere.length() > 0)
					strWhere += " AND ";
				strWhere += strColumnName;
			}
		}

		return strWhere;
	}

	/**
	 * Row-specific variant. For each DB-IO load field bound to the target's scroll, it reads the
	 * value of nScrollRow under the attribute's proper variable. It adds table.field = value,
	 * where table is the given table after its last dot, not the bound atom's own table. An atom
	 * outside a scroll yields an empty string.
	 */
	public String getExternalWhere(String strTableName, Atom objTargetAtom, int nScrollRow) {
		strTableName = StringLib.trimEnd(strTableName);
		if (StringLib.isEmpty(strTableName))
			return "";

		String strWhere = "";

		int nStart = strTableName.lastIndexOf('.'); // 가장 마지막 파트
		if (-1 < nStart)
			strTableName = strTableName.substring(nStart + 1);

		// 스크롤에 바인드된 아톰의 해당 행 값으로 조건을 구성
		Scrollable objScroll = objTargetAtom.getScrollAtom();
		if (objScroll != null) {
			ArrayList<Atom> arrOrderAtom = objScroll.getBindedAtoms();
			for (Atom objAtom : arrOrderAtom) {
				if (!objAtom.isDBIO())
					continue;
				int nFieldIndex = objAtom.getFieldIndex();
				if (objAtom.isLoadField()) {
					String strValue = objScroll.getValue(nScrollRow, objAtom.getAttrib().getProperVar());
					// Empty cells add no term, so a row with no key values returns an empty
					// condition.
					if (StringLib.isEmpty(strValue)) {
						continue;
					}

					objAtom.getDBMaster();
					String strFieldName = objAtom.getDBInfo(DBMaster.INFO_FIELD, false);
					strTableName = strTableName.trim();
					if (StringLib.isEmpty(strTableName) || StringLib.isEmpty(strFieldName))
						continue;

					String strColumnName;
					if (objAtom.getAttrib().getFieldTypeString().equals("char"))
						strColumnName = String.format("%s.%s = %s", strTableName, strFieldName, quoteSqlText(strValue));
					else
						strColumnName = String.format("%s.%s = %s", strTableName, strFieldName, toSqlNumber(strValue));
					if (strColumnName.length() > 0) {
						if (strWhere.length() > 0)
							strWhere += " AND ";
						strWhere += strColumnName;
					}
				}
			}
		}
		return strWhere;
	}

	/**
	 * Walks every view's atoms and keeps those that need the separate load/save: Scan,
	 * PictureAtom, Recorder and SmartAttach atoms, text fields, and e-book multimedia with a
	 * thumbnail field set.
	 */
	protected void initEndingAtomList() {
		CObArray alViewList = m_objDoc.getViewList();
		for (int pViewLoop = 0; pViewLoop < alViewList.size(); pViewLoop++) {
			LightDMTView objLightDMTView = (LightDMTView) alViewList.get(pViewLoop);
			for (Iterator var = objLightDMTView.getAtomList().iterator(); var.hasNext();) {
				Atom objAtom = (Atom) var.next();
				if (objAtom.isKindOf(Scan.class)) {
					m_alEndingAtomList.add(objAtom);
				} else if (objAtom.isKindOf(PictureAtom.class)) {
					m_alEndingAtomList.add(objAtom);
				} else if (objAtom.isKindOf(Recorder.class)) {
					m_alEndingAtomList.add(objAtom);
				} else if (objAtom.isKindOf(SmartAttach.class)) {
					m_alEndingAtomList.add(objAtom);
				} else if (objAtom.getAttrib().getFieldTypeString().equals("text")) {
					// 평문(text) 필드
					m_alEndingAtomList.add(objAtom);
				} else if (objAtom instanceof EBookMultiMedia && !((EBookMultiMediaAttrib) objAtom.getAttrib()).getThumbnailDBFieldName().equals("")) {
					// 섬네일 필드가 지정된 전자책 멀티미디어
					m_alEndingAtomList.add(objAtom);
				}
			}
		}
		m_bInitEndingAtom = true;
	}
}
