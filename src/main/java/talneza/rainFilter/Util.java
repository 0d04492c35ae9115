/*
 * Static helpers for loading a properties file, converting between bytes, bit flags, hex text and
 * two-digit decimal codes, and working with file paths. Many converters return 0 instead of
 * throwing when text does not parse or falls outside the given range.
 */
package talneza.rainFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public final class Util {

    public static Properties getProperties(String propertiesPath) {
        Properties props = new Properties();
        InputStream inputStream = null;
        try {
            // The file is looked up under config inside the working directory; the stream is
            // closed in finally, and any IOException yields null.
            inputStream = new FileInputStream(System.getProperty("user.dir") + "/config/" + propertiesPath);
            props.load(inputStream);
            return props;
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Packs eight flags into a byte, flag i becoming bit i.
     */
    public static byte createByte(boolean[] b) {
        BitSet bits = new BitSet();
        for (byte i = 0; i < 8; i++) {
            bits.set(i, b[i]);
        }

        byte[] bytes = bits.toByteArray();

        // BitSet.toByteArray drops trailing zero bytes, so all-false flags give an empty array and
        // the result 0; the array must hold at least eight flags.
        return bytes.length != 0 ? bytes[0] : 0;
    }

    public static boolean[] decodeByte(byte b) {
        // The inverse of createByte: bit i of the byte becomes flag i.
        BitSet bits = BitSet.valueOf(new byte[] {b});
        boolean[] bools = new boolean[8];
        for (byte i = 0; i < 8; i++) {
            bools[i] = bits.get(i);
        }

        return bools;
    }

    public static byte readHexByte(String string, int MIN, int MAX ){
        byte val = 0;
        short unsignedValue = 0;
        try{
            unsignedValue = (Short.decode("0x"+string)).shortValue();
        }catch(Exception e){
            return val;
        }
        // "AB" decodes to 171, then 171 − 256 = −85, its signed byte; values out of range or
        // unparsable text give 0.
        if(unsignedValue>127){
            unsignedValue = (short)(unsignedValue-256);
        }
        if((unsignedValue>=MIN)&(unsignedValue<=MAX)){
            val = (byte)unsignedValue;
        }
        return val;

    }

    public static byte readHexByte(String string ){
        return readHexByte(string,-128,127);
    }

    public static byte readBCDByte(String string ,int MIN,int MAX){
        byte val = 0;
        short unsignedValue = 0;
        try{
            // The text is parsed as a decimal number, so "42" gives 42, and out-of-range values
            // give 0.
            unsignedValue =  Short.parseShort(string);
        }catch(Exception e){
            return val;
        }
        if((unsignedValue>=MIN)&(unsignedValue<=MAX)){
            val = (byte)unsignedValue;
        }
        return val;
    }

    public static byte readBCDByte(String string){
        return readBCDByte(string,-128,127);
    }

    public static short readBCDShort(String string ,int MIN,int MAX){
        short val = 0;
        short unsignedValue = 0;
        try{
            unsignedValue = Short.parseShort(string);
            if(unsignedValue<MIN){
                val = 0;
            }else if(unsignedValue>MAX){
                val = 0;
            }else{
                val = unsignedValue;
            }
        }catch(Exception e){
            val = 0;
        }
        return val;
    }

    public static short readBCDShort(String string){
        return readBCDShort(string,-128,127);
    }

    public static short readHexByteUnsigned(String string, int MIN, int MAX){
        short val = 0;
        int unsignedValue = 0;
        try{
            // "FF" gives 255, which fits in the short returned.
            unsignedValue = (Integer.decode("0x"+string));
        }catch(Exception e){
            return val;
        }

        if((unsignedValue>=MIN)&(unsignedValue<=MAX)){
            val = (short)unsignedValue;
        }
        return val;
    }

    public static short readHexByteUnsigned(String string){
        return readHexByteUnsigned(string,0,32767);
    }

    public static byte unsignedByte(String string){

        // Delete 0 and keep first character not 0
        while (string.charAt(0) == '0' && string.length() > 1){
            string = string.substring(1);
        }
        short val = (Short.decode("0x"+string)).shortValue();

        if (val <= 127){
            return (byte) val;
        } else {
            val = (short)(val - 256);
            return (byte) val;
        }
    }

    public static byte unsignedByte(Short shortValue) {

        short val = shortValue.shortValue();

        if (val <= 127) {
            return (byte) val;
        } else {
            val = (short)(val - 256);
            return (byte) val;
        }
    }

    public static short getUnsignedByteValue(byte b){
        short byteValue = 0;

        boolean[] bits = decodeByte(b);
        for (byte i = 0; i < 8; i++) {
            // Adds 2^i for each set bit, so byte −1 gives 255.
            if (bits[i]) {
                byteValue += (short)Math.pow(2, i);
            }
        }
        return byteValue;
    }

    public static byte bcdToByte(byte b){
        String value = byteStringify(b);
        // Each hex digit is read as a decimal digit (48 is the code of '0'), so 0x42 gives 42.
        byte pack = (byte) ((value.charAt(0) - 48) * 10 + (value.charAt(1) - 48));
        return pack;
    }

    public static byte byteToBcd(byte bcdByte){
        // Tens go to the high nibble: 42 gives 4·16 + 2 = 66, that is 0x42.
        byte pack = (byte) (((byte)(bcdByte / 10)) * 16 + ((byte)(bcdByte % 10)));
        return pack;
    }

    public static String shortStringify(short v){
        byte vs = unsignedByte(v);
        return byteStringify(vs);
    }

    public static String byteStringify(byte b) {
        char[] Hex = "0123456789ABCDEF".toCharArray();

        boolean[] bits = decodeByte(b);
        byte bmsb = 0;
        // bmsb collects bits 0–3 and blsb bits 4–7; blsb is printed first, so 0x4F gives "4F".
        for (byte i = 0; i < 4 ; i++) {
            if (bits[i]) {
                bmsb += (byte)Math.pow(2, i);
            }
        }
        byte blsb = 0;
        for (byte i = 4; i < 8 ; i++) {
            if (bits[i]) {
                blsb += (byte)Math.pow(2, i - 4);
            }
        }

        return "" + Hex[blsb] + Hex[bmsb] ;
    }

    public static String numStringDecade(int n){
        String s = "" + n;
        if(n<10){
            // 7 becomes "07"; two-digit numbers are unchanged.
            s = "0"+n;
        }
        return s;
    }

    /**
     * Obtiene el directorio de trabajo a partir de la ruta completa del fichero
     * que le entra.
     */
    public static String getWorkingFolderFromFilePath(String filePath) {

        String separator = File.separator;
        System.out.println(separator);

        // The result stops before the last separator, so "/a/b/c.txt" gives "/a/b" where the
        // separator is "/".
        return filePath.substring(0, filePath.lastIndexOf(separator));

    }

    public static void pause(long mseg) {
        try {
            TimeUnit.MILLISECONDS.sleep(mseg);
        } catch (InterruptedException e) {
            // An interrupt is printed and the pause ends early.
            e.printStackTrace();
        }
    }

    public static String getStringFromStringCodedBinary(String stringCodedBinary) {
        // Each pair of hex digits becomes one char, so "4131" gives "A1"; a trailing odd digit is
        // ignored by the integer division.
        int nbytes = stringCodedBinary.length() / 2;
        char[] chars_utf8 = new char[nbytes];

        for (int i = 0; i < nbytes; i++) {
            chars_utf8[i]  = (char) Short.decode("0x" + stringCodedBinary.substring(i * 2, i * 2 + 2)).shortValue();
        }

        return new String(chars_utf8);
    }

    /**
     * Each char becomes two hex digits, e.g. "A1" gives "4131" and a NUL char gives "00".
     */
    public static String getStringCodedBinaryFromString(String str) {

        char[] bytes = str.toCharArray();
        StringBuilder hexString = new StringBuilder();

        for (char aByte : bytes) {
            // %02X sets a minimum width, so chars above 0xFF give more than two digits.
            hexString.append(String.format("%02X", (int) aByte));
        }

        return hexString.toString();

    }

    public static String renameFileNameIfExist(String path) {
        // The path must contain a '.', as name and extension are split at its last one.
        int point = path.lastIndexOf('.');
        String name = path.substring(0, point);
        String extension = path.substring(point);
        File aFile = new File(path);
        int i = 0;
        while (aFile.exists()) {
            // Suffixes are built from the original name each time, so "x.csv" is tried as
            // "x(0).csv", then "x(1).csv", until a free name is found.
            path = name + "(" + i + ")" + extension;
            aFile = new File(path);
            i++;
        }

        return path;
    }

    /**
     * Obtain the extension of a directory or file
     */
    public static String getExtension(String direction) {

        // "a.b.txt" gives "txt"; without a dot the index becomes 0 and the whole string is
        // returned.
        return direction.substring(direction.lastIndexOf(".") + 1);

    }

    public static byte intToByte(int i) {
        // Only the low eight bits are kept, so 200 gives −56.
        return (byte)i;
    }

    public static int unsignedByteToInt(byte b) {
        // Masking restores the unsigned value, so −56 gives 200.
        return b & 0xFF;
    }
}
