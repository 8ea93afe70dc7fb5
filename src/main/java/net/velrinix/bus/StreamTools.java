package net.velrinix.bus;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamTools {
    /**
     * InputStream 转 String
     */
    public static String streamToString(InputStream inputStream) {
        // Reads to end of stream and closes it, also on error. Bytes are decoded with the platform
        // default charset. Any exception is logged and null returned.
        try {
            ByteArrayOutputStream byteArrayOuputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while((len = inputStream.read(buf))!=-1){
                byteArrayOuputStream.write(buf,0,len);
            }
            byteArrayOuputStream.close();
            inputStream.close();
            return new String(byteArrayOuputStream.toByteArray());
        } catch (Exception e) {
            Log.e("edog",e.toString());
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

}
