/*
 * Builds a Volley POST request whose body is a hand-assembled multipart/form-data payload. The
 * payload holds each text parameter and then one JPEG file read from a path, and the server reply
 * is parsed as a JSON object. To send, Volley calls getBodyContentType and getBody; it then calls
 * parseNetworkResponse and, on success, deliverResponse with the parsed object. The Content-Type
 * header and every part delimiter both read BOUNDARY, because the server can only split the parts
 * if the two match.
 */
package cn.valvivio.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFormFileRequest extends Request<JSONObject>  {
	 private HttpEntity mHttpEntity;
	 private MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
	 private static final String BOUNDARY = "fuckingqwarwee";
	    private String MULTIPART_FORM_DATA = "multipart/form-data";
	    /**
	     * Receives the parsed JSON in deliverResponse; failures go instead to the ErrorListener
	     * passed to the superclass.
	     */
	    private final Response.Listener<JSONObject> mListener;
	    /**
	     * Filesystem path of the image whose bytes become the single file part.
	     */
	    private final String mImageFile;
	    /**
	     * Form field name under which the file part is sent.
	     */
	    private final String mStringPart;

    /**
     * Text fields, each written as its own part ahead of the file; getBody iterates it, so it must
     * be non-null.
     */
    private Map<String, String> parameters;
 
        public PostFormFileRequest(
                        String url, Map<String, String> param,Response.ErrorListener errorListener,
                        Response.Listener<JSONObject> listener, String imageFile,String stringPart) {
                super(Method.POST, url, errorListener);
                mListener = listener;
                mImageFile = imageFile;
                mStringPart = stringPart;
                parameters=param;
        }
 
        @Override
        public String getBodyContentType() {
                return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;
        }
 
        @Override
        public byte[] getBody() throws AuthFailureError
        {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Each entry becomes "--" plus the boundary, CRLF, the Content-Disposition line
                // with the key, a blank line, the value and a CRLF. An encoding or write failure
                // is only printed and skips that part.
                for(Map.Entry<String,String> entry:parameters.entrySet()){
                	Log.e(entry.getKey(),entry.getValue());
        			StringBuffer sb = new StringBuffer();
        			 sb.append("--" + BOUNDARY);
        			 sb.append("\r\n");
        			 sb.append("Content-Disposition: form-data;");
        			 sb.append("name=\""+entry.getKey()+"\""); 
        			 sb.append("\r\n");
        			 sb.append("\r\n");
        			 sb.append(entry.getValue());
        			 sb.append("\r\n");
        			 try {
    					bos.write(sb.toString().getBytes("utf-8"));
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
        		}
                // 文件参数
                StringBuffer fileHeader = new StringBuffer();
                fileHeader.append("--" + BOUNDARY);
                fileHeader.append("\r\n");
                fileHeader.append("Content-Disposition: form-data;");
                fileHeader.append(" name=\"" + mStringPart + "\"");
                fileHeader.append("; filename=\"");
                // Always yields the filename "3.jpg", whatever the source path is.
                fileHeader.append(3+".jpg");
                fileHeader.append("\"");
                fileHeader.append("\r\n");
                fileHeader.append("Content-Type: ");
                fileHeader.append("image/jpg");
                fileHeader.append("\r\n");
                fileHeader.append("\r\n");
                try {
					File file=new File(mImageFile);
    				FileInputStream fis = new FileInputStream(file);
    				ByteArrayOutputStream tos = new ByteArrayOutputStream();
    				byte[] buf = new byte[1024];
    				int readNum=0;
    					// Reads the whole file into memory in 1 KB chunks; for example, a
    					// 2500-byte file takes reads of 1024, 1024 and 452 bytes, then -1 ends the
    					// loop.
    					while ((readNum = fis.read(buf)) != -1) {
    						tos.write(buf, 0, readNum);
    						System.out.println("read " + readNum + " bytes,");
    					}
    					// The header is written only after the file has been fully read. If
    					// opening or reading fails, the whole file part is left out and the body
    					// still ends with the closing boundary.
    					bos.write(fileHeader.toString().getBytes("utf-8"));
	                    // 文件数据
    					bos.write(tos.toByteArray());
	                    // 结束行
	                    bos.write(("\r\n").getBytes("utf-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
        		// 请求结束标志
        		String endLine = "--" + BOUNDARY + "--\r\n";
        		try {
					bos.write(endLine.getBytes("utf-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
                Log.v("zgy", "=====formImage====\n" + bos.toString());
                return bos.toByteArray();
        }
        /**
         * 解析返回数据
         */
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        	Response result;
        	 try {   
        		 // Decodes with the charset named in the response headers, falling back to
        		 // Volley's default when none is given. The body must be a single JSON object; a
        		 // JSON array fails to parse.
        		 String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));  
                return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));  
            } catch (UnsupportedEncodingException e) {  
            	// Both decoding and JSON failures become a ParseError, which Volley hands to the
            	// error listener.
            	result = Response.error(new ParseError(e));  
            } catch (JSONException je) {  
            	result = Response.error(new ParseError(je));  
            }  
        	return result;  
        }

        @Override
        protected void deliverResponse(JSONObject response) {
        	mListener.onResponse(response);
        }

}
