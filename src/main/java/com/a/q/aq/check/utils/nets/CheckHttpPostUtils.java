/*
 * Sends a JSON body by HTTP POST and turns the reply into a JSONObject. doHttpPostReturnJsonObject
 * checks the URL with isUrlCorrect, configures the connection through setHttpURLConnection, writes
 * the body, and then branches on the status code. Failures come back in two shapes. A rejected
 * URL, a malformed URL or an I/O error gives null. A non-200 status or an unparsable body gives a
 * JSONObject with resultCode -1 and an errMsg.
 */
package com.a.q.aq.check.utils.nets;

import android.content.Context;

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

public class CheckHttpPostUtils
{
    /**
     * Both limits are in milliseconds, so 8 * 1000 allows eight seconds to connect and eight
     * seconds between reads.
     */
    private static final int CONNECTION_TIME_OUT = 8 * 1000;
    private static final int READ_TIME_OUT = 8 * 1000;

    /**
     * Sets up a POST that sends and accepts JSON, with caching and redirect following off, then
     * connects; a ProtocolException or IOException is only printed, so the caller carries on with
     * the connection as it is.
     */
    private static void setHttpURLConnection( HttpURLConnection httpURLConnection )
    {
        try
        {
            httpURLConnection.setDoInput( true );
            httpURLConnection.setDoOutput( true );
            httpURLConnection.setRequestMethod( "POST" );
            httpURLConnection.setConnectTimeout( CONNECTION_TIME_OUT );
            httpURLConnection.setReadTimeout( READ_TIME_OUT );
            httpURLConnection.setUseCaches( false );
            // Redirects are not followed, so a 3xx reply reaches the status check in the caller
            // and is reported as a net err with that code.
            httpURLConnection.setInstanceFollowRedirects( false );
            httpURLConnection.setRequestProperty( "Accept", "application/json;charset=UTF-8" );
            httpURLConnection.setRequestProperty( "Pragma", "no-cache" );
            httpURLConnection.setRequestProperty( "Cache-Control", "no-cache" );
            httpURLConnection.setRequestProperty( "Content-Type", "application/json;charset=UTF-8" );
            httpURLConnection.connect();
        } catch ( ProtocolException e )
        {
            e.printStackTrace();
        } catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    public static JSONObject doHttpPostReturnJsonObject( Context context, String url, String data )
    {
        if ( !isUrlCorrect( url ) )
            return null;

        InputStreamReader inStreamReader = null;
        BufferedReader buffReader = null;
        OutputStreamWriter outputStreamWriter = null;
        HttpURLConnection uRLConnection = null;

        JSONObject responseJSON = null;
        try
        {
            String line = "";
            StringBuilder builder = new StringBuilder();
            URL mUrl = new URL( url );
            uRLConnection = ( HttpURLConnection ) mUrl.openConnection();
            setHttpURLConnection( uRLConnection );

            outputStreamWriter = new OutputStreamWriter( uRLConnection.getOutputStream() );
            AQLogUtil.iT( url + "请求data:", data );
            outputStreamWriter.write( data );
            outputStreamWriter.flush();
            // The body is flushed and the writer closed before the status is read, so the whole
            // request has been sent before the reply is awaited.
            outputStreamWriter.close();

            AQLogUtil.iT( "uRLConnection.getResponseCode():", uRLConnection.getResponseCode() );

            // Any status other than 200 yields an error object rather than null, other 2xx codes
            // such as 201 included; for example, a 500 gives errMsg net err ; code:500.
            if ( 200 != uRLConnection.getResponseCode() )
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put( "resultCode", -1 );
                jsonObject.put( "errMsg", "net err ; code:" + uRLConnection.getResponseCode() );

                return jsonObject;
            }

            inStreamReader = new InputStreamReader( uRLConnection.getInputStream() );
            buffReader = new BufferedReader( inStreamReader, 2048 );
            line = buffReader.readLine();
            while ( line != null )
            {
                // Lines are joined with no separator, which keeps the JSON meaning because line
                // breaks can only appear as whitespace between tokens.
                builder.append( line );
                line = buffReader.readLine();
            }
            // An empty body or a JSON array instead of an object throws JSONException here and
            // ends in the catch below.
            responseJSON = new JSONObject( builder.toString() );

            AQLogUtil.iT( url + ":responseJSON:", responseJSON.toString() );
        } catch ( JSONException e )
        {
            e.printStackTrace();
            JSONObject jsonObject = null;

            // If a put fails, the inner catch falls through and the object is returned as far as
            // it was filled.
            try
            {
                jsonObject = new JSONObject();
                jsonObject.put( "resultCode", -1 );
                jsonObject.put( "errMsg", "json data pase err" );

                return jsonObject;
            } catch ( JSONException e1 )
            {
                e1.printStackTrace();
            }

            return jsonObject;
        } catch ( MalformedURLException e )
        {
            e.printStackTrace();

            return null;
        } catch ( IOException e )
        {
            e.printStackTrace();

            return null;
        } finally
        {
            // The writer is closed here as well, for paths that fail before the close above; the
            // connection is disconnected on every path, a non-200 reply included.
            CloseUtils.close( buffReader );
            CloseUtils.close( inStreamReader );
            CloseUtils.close( outputStreamWriter );
            if ( uRLConnection != null )
            {
                uRLConnection.disconnect();
            }
        }

        return responseJSON;
    }

    private static boolean isUrlCorrect( String url )
    {
        // Only the prefix is checked: https URLs pass because they begin with http, while null,
        // relative paths and schemes such as ftp fail.
        if ( null == url || !url.startsWith( "http" ) )
            return false;

        return true;
    }
}
