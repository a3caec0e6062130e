/*
 * Uploads a raw body as a multipart request whose parameters carry a checksum of that body and the
 * session key. execute checksums the body, signs the parameters, posts them, checks the HTTP
 * status and the JSON error_code, then lets handleResponse read the data code. statusCode starts
 * at -603, and any path that changes it ends in notifyFailed; only an unchanged -603 reaches
 * notifySucceeded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class SubmitPhonesRequest extends ApiRequest
{
    private byte[] requestBody;

    public SubmitPhonesRequest(byte[] body, ListListener responseListener)
    {
        listener = responseListener;
        requestBody = body;
    }

    public final void execute() throws SessionKeyException
    {
        statusCode = -603;
        String url = "https://api.chat.example/api/contact?";
        if (requestBody == null)
        {
            // A null body fails at once with -636, before any network use.
            statusCode = -636;
            notifyFailed();
            return;
        }

        ChecksumBuilder checksumBuilder = new ChecksumBuilder(null);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(requestBody);

        // Feed the body to the checksum in chunks of a little over 5 KB
        byte[] checksumBuffer = new byte[2048];
        // A read failure keeps whatever was appended so far, and the request still goes out with
        // that checksum.
        try
        {
            int checksumBytesRead;
            while ((checksumBytesRead = byteArrayInputStream.read(checksumBuffer)) != -1)
            {
                byteArrayOutputStream.write(checksumBuffer, 0, checksumBytesRead);
                byteArrayOutputStream.flush();

                // Reads are 2048 bytes, so a block is handed over after three reads, at 6144
                // bytes. A 13000-byte body goes in as 6144, then 6144, then the 712-byte remainder
                // appended after the loop.
                if (byteArrayOutputStream.size() <= 5120)
                {
                    continue;
                }

                checksumBuilder.append(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.reset();
            }

            // Without this step, a tail under the threshold would never reach the checksum.
            if (byteArrayOutputStream.size() > 0)
            {
                checksumBuilder.append(byteArrayOutputStream.toByteArray());
            }
        }
        catch (Exception exception)
        {

        }
        finally
        {
            StreamUtil.close(byteArrayOutputStream);
            StreamUtil.close(byteArrayInputStream);
        }

        String checkSumResult = ChecksumBuilder.encode(checksumBuilder.build());
        String sessionKey = Session2.getInstance().getSessionKey();
        Hashtable requestParams = new Hashtable();
        try
        {
            requestParams.put("method", "Contact_submitPhones".getBytes("UTF-8"));
            requestParams.put("c", "1".getBytes("UTF-8"));
            // A null session key throws NullPointerException here, outside every catch, so it
            // leaves execute.
            requestParams.put("session_key", sessionKey.getBytes("UTF-8"));
            requestParams.put("check_sum", checkSumResult.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException unsupportedEncodingException)
        {
        }

        signRequestBytes(requestParams);

        connection = new HttpClient();

        try
        {
            // the connection may throw these checked exceptions without declaring them
            if (false)
            {
                throw (SessionKeyException) null;
            }
            if (false)
            {
                throw (IOException) null;
            }
            if (false)
            {
                throw (NetworkUnavailableException) null;
            }
            InputStream inputStream = connection.openMultipart(url, requestParams, requestBody);

            int responseCode = connection.getResponseCode();
            // Any HTTP status other than 200 becomes statusCode and fails at once; the finally
            // block still closes the connection.
            if (responseCode != 200)
            {
                statusCode = responseCode;
                notifyFailed();
                return;
            }

            // A missing Content-Encoding header is passed to readBody as an empty string.
            String contentEncoding = connection.getHeaderField("Content-Encoding") == null ? "" : connection.getHeaderField("Content-Encoding");
            String responseBody = readBody(inputStream, contentEncoding);

            JsonObject jsonReader = new JsonObject(responseBody);

            int errorCode;
            // A nonzero error_code is kept as statusCode and passed to handleErrorCode before the
            // failure callback.
            if ((errorCode = jsonReader.getInt("error_code")) != 0)
            {
                statusCode = errorCode;
                handleErrorCode(errorCode);
                notifyFailed();
                return;
            }

            handleResponse(jsonReader);
        }
        catch (SessionKeyException sessionKeyException)
        {
            // A session-key failure propagates to the caller without any callback.
            throw sessionKeyException;
        }
        catch (IOException ioException)
        {
            statusCode = -607;
        }
        catch (NetworkUnavailableException networkUnavailableException)
        {
            statusCode = -606;
        }
        catch (AppException appException)
        {
            statusCode = -610;
        }
        catch (Exception exception)
        {
            statusCode = -604;
        }
        finally
        {
            if (connection != null)
            {
                connection.close();
            }
        }

        if (statusCode != -603)
        {
            notifyFailed();
            return;
        }

        notifySucceeded();
    }

    /**
     * Turns the data code into statusCode: a missing code or -1 gives -604 and -2 gives 21, and
     * execute treats both as failures. Any other code leaves -603, so execute reports success.
     */
    protected final void handleResponse(JsonObject jsonReader)
    {
        JsonObject dataReader = jsonReader.getObject("data");

        int resultCode = -1;
        if (dataReader.hasKey("code"))
        {
            resultCode = dataReader.getInt("code");
        }

        if (resultCode == -1)
        {
            statusCode = -604;
            return;
        }

        if (resultCode == -2)
        {
            statusCode = 21;
        }
    }

    protected final String getPath()
    {
        // execute builds its own URL and parameters and does not call this.
        return "";
    }
}
