/*
 * Sends string bodies to an HTTP server with POST and reports the outcome either as a status int
 * or as a parsed JSON object. Each public method first checks the URL with isUrlCorrect, opens an
 * HttpURLConnection, configures and connects it through one of the setHttpURLConnection overloads,
 * writes the body, then reads the response code. Only HTTP 200 counts as success. The JSON methods
 * turn a non-200 code or an unparsable body into an object with resultCode -1 and an errMsg, and
 * return null for a rejected URL or an I/O failure. Every connection is disconnected in a finally
 * block.
 */
package com.a.q.aq.utils.net;

import android.content.Context;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST请求util。
 * 
 */
public class AQHttpPostUtil {
	
	/**
	 * 连接时间超时设置
	 */
	private static final int CONNECTION_TIME_OUT = 8000;

	/**
	 * 读取时间超时设置
	 */
	private static final int READ_TIME_OUT = 8000;

	
	/** Http请求读取数据时,cmwap网络代理的IP，其端口是80*/
	public static final String CmwapNet_IP = "10.0.0.172";
	
	public static final int CmwapNet_Port = 80;

	/**
	 * 发送的数据为xml数据，UTF-8编码
	 */
	public static final String Content_Type_XML = "application/xml; charset=UTF-8";
	
	/**
	 * 设置http连接
	 */
	private static void setHttpURLConnection(HttpURLConnection uRLConnection) {
		// Failures in this block are only printed, not rethrown, so the caller goes on to write
		// its body to the same connection object.
		try {
			uRLConnection.setDoInput(true);
			uRLConnection.setDoOutput(true);
			uRLConnection.setRequestMethod("POST");
			// Both timeouts are in milliseconds, so 8000 allows up to 8 seconds for opening the
			// connection and another 8 seconds for waiting on response data.
			uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
			uRLConnection.setReadTimeout(READ_TIME_OUT);
			uRLConnection.setUseCaches(false);
			// Redirects are not followed, so a 301 or 302 reaches the callers as a non-200 code
			// and is treated as a failure.
			uRLConnection.setInstanceFollowRedirects(false);
			uRLConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
			uRLConnection.setRequestProperty("Pragma", "no-cache");
			uRLConnection.setRequestProperty("Cache-Control", "no-cache");
			uRLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// This call must come after every setter above, because HttpURLConnection throws
			// IllegalStateException if request properties are changed once it is connected.
			uRLConnection.connect();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
     * 设置http连接，使用指定的Content-Type
     */
    private static void setHttpURLConnection(HttpURLConnection uRLConnection, String Content_Type) {
        try {
            uRLConnection.setDoInput(true);
            uRLConnection.setDoOutput(true);
            uRLConnection.setRequestMethod("POST");
            uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            uRLConnection.setUseCaches(false);
            uRLConnection.setInstanceFollowRedirects(false);
            uRLConnection.setRequestProperty("Accept", "*/*");
            uRLConnection.setRequestProperty("Pragma", "no-cache");
            uRLConnection.setRequestProperty("Cache-Control", "no-cache");
            uRLConnection.addRequestProperty("Content-Type", Content_Type);
            uRLConnection.connect();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }       
    }
	
	/**
	 * 
	 * 以post方式向服务器发送数据，并返回结果状态<br/>
	 * 
	 * @param context
	 * @param server_url
	 *            目标服务器URL
	 * @param data
	 *            向服务器发送的数据
	 * @return 服务器返回200时返回0,否则返回-1
	 */
	public static int doHttpPostReturnStatus(Context context, String server_url, String data) {
		// status starts at -1 and becomes 0 only on a 200. A rejected URL, an I/O exception and
		// any other code, for example 201 or 204, all give -1.
		int status = -1;

		if (!isUrlCorrect(server_url)) {
			return status;
		}
		
		HttpURLConnection uRLConnection = null;
		try { 
			URL url = new URL(server_url);
		    uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			// Without a charset argument the writer uses the platform default, which on Android is
			// UTF-8 and so matches the declared Content-Type.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			// The body must be fully written and the stream closed before getResponseCode, which
			// completes the request and reads the status line.
			outputStreamWriter.close();
			AQLogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
				status = 0;
				uRLConnection.disconnect();
			} else {
				uRLConnection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs on every exit, so the connection is released even when an exception
			// skipped the disconnect calls inside the try.
			if (uRLConnection != null) {
				uRLConnection.disconnect();
			}
		}
		return status;
	}
	
	/**
	 * 
     * 以post方式向服务器发送数据，并返回结果状态<br/>
     * 
     * @param context
     * @param server_url
     *            目标服务器URL
     * @param data
     *            向服务器发送的数据
     * @param contentType 
     *           发送数据类型       
     * @return 服务器返回的结果状态码是不是200,是200返回0,否则返回-1
     *        
     */
    public static int doHttpPostReturnStatus(Context context, String server_url, String data, String contentType) {
        int status = -1;

        // The flow is the same as the three-argument version, except that the caller's content
        // type is sent (for example Content_Type_XML) and the body itself is logged.
        if (!isUrlCorrect(server_url)) {
            return status;
        }
        
        HttpURLConnection uRLConnection = null;
        try { 
            URL url = new URL(server_url);
            uRLConnection = (HttpURLConnection) url.openConnection();
            setHttpURLConnection(uRLConnection, contentType);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
            outputStreamWriter.write(data);
            outputStreamWriter.flush();
            outputStreamWriter.close();
            AQLogUtil.iT("data", data);
            AQLogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
            if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
                status = 0;
                uRLConnection.disconnect();
            } else {
                uRLConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (uRLConnection != null) {
                uRLConnection.disconnect();
            }
        }
        return status;
    }
	
	/**
	 * 
	 * 以post方式向服务器发送数据，并以json的形式返回结果<br/>
	 * 
	 * @param context
	 * @param server_url
	 *            目标服务器URL
	 * @param data
	 *            向服务器发送的数据
	 * @return 服务器返回的数据（服务器必须返回json数据）
	 */
	public static JSONObject doHttpPostReturnJsonObjects(Context context, String server_url, String data) {
		// A rejected URL gives null rather than an error object, so callers must handle both null
		// and resultCode -1.
		if (!isUrlCorrect(server_url)) {
			return null;
		}

		InputStreamReader inStreamReader = null;
		BufferedReader buffReader = null;
		HttpURLConnection uRLConnection = null;
		try {
			URL url = new URL(server_url);
		    uRLConnection = (HttpURLConnection) url.openConnection();
		    setHttpURLConnection(uRLConnection);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
			outputStreamWriter.write(data);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			AQLogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			// Any code other than 200 returns {"resultCode":-1,"errMsg":...} without reading the
			// body, and the finally block still disconnects.
			if (HttpURLConnection.HTTP_OK != uRLConnection.getResponseCode()) {
				JSONObject errJson = new JSONObject();
				errJson.put("resultCode", -1);
				errJson.put("errMsg", "服务器异常");
				return errJson;
			}
			inStreamReader = new InputStreamReader(uRLConnection.getInputStream());
			StringBuilder totalResponseBuilder = new StringBuilder();
			buffReader = new BufferedReader(inStreamReader, 2048);
			// readLine drops line terminators, so a body sent as "{", "\"a\":1", "}" on three
			// lines is joined into {"a":1}. Newlines between JSON tokens carry no meaning, so the
			// parsed result is the same.
			String readLine = buffReader.readLine();
			while (readLine != null) {
				totalResponseBuilder.append(readLine);
				readLine = buffReader.readLine();
			}
			// The joined body must be a single JSON object. An empty body or a top-level array
			// such as [1,2] throws JSONException, which the catch below turns into the parse-error
			// object.
			final JSONObject responseJSON = new JSONObject(totalResponseBuilder.toString());
			AQLogUtil.iT(server_url + "responseJSON", responseJSON.toString());
			
			uRLConnection.disconnect();
			return responseJSON;
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject errJson = null;
			try {
				errJson = new JSONObject();
				errJson.put("resultCode", -1);
				errJson.put("errMsg", "数据解析异常");
				return errJson;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return errJson;
			}
		} catch (MalformedURLException e) {
			// Malformed URLs and I/O errors pass through the catch and the finally block to the
			// final return null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early error-object return, where both readers are
			// still null; the connection is disconnected on every path.
			try {
				if (inStreamReader != null) {
					inStreamReader.close();
				}
				if (buffReader != null) {
					buffReader.close();
				}
				if (inStreamReader != null) {
					inStreamReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (uRLConnection != null) {
				uRLConnection.disconnect();
			}
		}
		return null;
	}

	/**
	 * data must be non-null, because its URL is read before any check. The POST body is
	 * data.toJson() and the target is data.getApiUrl().
	 */
	public static JSONObject doHttpPostReturnJsonObject(Context context, AQRequestBean data) {
		if (!isUrlCorrect(data.getApiUrl())) {
			return null;
		}

		StringBuilder totalResponseBuilder = new StringBuilder();
		HttpURLConnection uRLConnection = null;
		BufferedReader buffReader = null;
		try {
			URL url = new URL(data.getApiUrl());
		    uRLConnection = (HttpURLConnection) url.openConnection();
			setHttpURLConnection(uRLConnection);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
			AQLogUtil.iT(data.getApiUrl() + "请求data:", data.toJson());
			outputStreamWriter.write(data.toJson());
			outputStreamWriter.flush();
			outputStreamWriter.close();

			AQLogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
			if (HttpURLConnection.HTTP_OK != uRLConnection.getResponseCode()) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("resultCode", -1);
				// The status code is appended to the message, so a 500 response gives errMsg "net
				// err ; code:500".
				jsonObject.put("errMsg", "net err ; code:" + uRLConnection.getResponseCode());
				return jsonObject;
			}


			InputStreamReader	inStreamReader = new InputStreamReader(uRLConnection.getInputStream());
			buffReader = new BufferedReader(inStreamReader, 2048);
			String readLine = buffReader.readLine();
			while (readLine != null) {
				totalResponseBuilder.append(readLine);
				readLine = buffReader.readLine();
			}
			// The lines are joined without separators and must form one JSON object. Otherwise the
			// JSONException branch returns an error object instead of null.
			final JSONObject responseJSON = new JSONObject(totalResponseBuilder.toString());
			AQLogUtil.iT(data.getApiUrl() + "  responseJSON：", responseJSON.toString());
			return responseJSON;
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject errJson = null;
			try {
				errJson = new JSONObject();
				errJson.put("resultCode", -1);
				errJson.put("errMsg", "json data pase err");
				return errJson;
			} catch (JSONException e1) {
				e1.printStackTrace();
				return errJson;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the reader closes the response stream.
			CloseUtils.close(buffReader);
			if (uRLConnection != null) {
				uRLConnection.disconnect();
			}
		}
		// This line is reached only after MalformedURLException or IOException, because every
		// other path returns inside the try or a catch.
		return null;
	}
	private static boolean isUrlCorrect(String server_url) {
		return (server_url != null && (server_url.startsWith("http")));
	}
	
	
}
