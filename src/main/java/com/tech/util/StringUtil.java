/*
 * Static helpers for protocol strings. They map server short codes to local display text, turn
 * text into lowercase hex of its bytes in a named charset and back, and check numeric ranges and
 * IP or MAC shapes. They also rewrite the length in STR label values and reformat dot-separated
 * date-times. HexStringToFormatCode decodes through HexString2Bytes and parse, which read the
 * two-digit-per-byte hex that toCodeFormatHexStr writes. No fields are kept, so the methods share
 * no state.
 */
package com.tech.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**************************************************
     * 函数名称 ：matchLocalStr
     * 功能描述 ：将获取的字符转换为本地字符
     * 输入参数 ：inShortList-服务器给的字符串列表  localShortArr-服务器返回的简写格式列表  
     *          localArr-本地要显示的对应于localShortArr的字符串列表
     * 返回值   ：匹配失败的项为"unknown"；inShortList为空时返回null
     **************************************************/
    public static List<String> matchLocalStr(List<String> inShortList,String[] localShortArr,String[] localArr)
    {     
        // Output keeps the order of inShortList but skips null or empty entries, so it can be
        // shorter than the input; e.g. ["A","","Z"] with localShortArr {"A"} and localArr
        // {"Alpha"} gives ["Alpha","unknown"].
        List<String> listStr = new ArrayList<String>();
        // A null or empty input yields null rather than an empty list, so callers must check for
        // null.
        if(inShortList==null||inShortList.size()<=0)
        {
            return null;
        }
        for(int j=0; j<inShortList.size(); j++)
        {
            String strShort;
            strShort = inShortList.get(j);
            if (strShort==null||strShort.length() == 0)
            {
                continue;
            }
            int i;
            // Linear search where the first equal code wins if localShortArr has duplicates;
            // localArr must be at least as long as localShortArr, since the same index is read
            // from it.
            for(i = 0; i < localShortArr.length; i++)
            {
                if(strShort.equals(localShortArr[i]))
                {
                    listStr.add(localArr[i]);
                    break;
                }
            }
            
            // i equals the array length only when the loop ran out without a break, meaning no
            // code matched.
            if(i == localShortArr.length)
            {
                listStr.add("unknown");
            }
        }
        return listStr;
    }
    
    /**************************************************
     * 函数名称 ：toCodeFormatHexStr
     * 功能描述 ：以指定的编码格式将字符转换为16进制的字符串
     * 输入参数 ：inputStr-要编码的字符串，codeFormat-编码格式
     * 返回值   ：出错返回null
     **************************************************/
    public static String toCodeFormatHexStr(String inputStr, String codeFormat)
    {
        if (null==inputStr || null==codeFormat)
        {
            return null;
        }
        
        byte[] strBytes;
        StringBuilder outStrBuilder = new StringBuilder();
        
        try
        {
            // An unknown charset name throws UnsupportedEncodingException, which is turned into a
            // null result below.
            strBytes = inputStr.getBytes(codeFormat);
            for(int i = 0; i < strBytes.length; i++)
            {
                // Masking with 0xff turns the signed byte into 0..255 so every byte prints as
                // exactly two lowercase digits; e.g. byte -28 becomes 228 and prints "e4", and "A"
                // in UTF-8 gives "41".
                outStrBuilder.append(String.format("%02x", strBytes[i]&0xff));
            }
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
            return null;
        }
        
        return outStrBuilder.toString();
    }
    
    /**************************************************
     * 函数名称 ：HexString2Bytes
     * 功能描述 ：16进制的字符串转换为byte数组
     * 输入参数 ：hexstr-要编码的字符串
     **************************************************/
    public static byte[] HexString2Bytes(String hexstr) {         
        // Two characters make one byte, so an odd-length string drops its last character; e.g.
        // "414" gives one byte, 0x41.
        byte[] b = new byte[hexstr.length() / 2];         
        int j = 0;         
        for (int i = 0; i < b.length; i++) {             
                char c0 = hexstr.charAt(j++);             
                char c1 = hexstr.charAt(j++);             
                // The first digit is the high nibble; e.g. "e4" gives (14 << 4) | 4 = 228, stored
                // as byte -28.
                b[i] = (byte) ((parse(c0) << 4) | parse(c1));         
        }         
        return b;    
    } 
    
    /**
     * Checks run from 'a' down to '0' because 'a' > 'A' > '0' in character order; e.g. 'F' fails
     * the first test and gives 'F' - 'A' + 10 = 15. Non-hex characters are not rejected, only
     * masked to four bits.
     */
    private static int parse(char c){         
        if (c >= 'a') return (c - 'a' + 10) & 0x0f;         
        if (c >= 'A') return (c - 'A' + 10) & 0x0f;         
        return (c - '0') & 0x0f;     
    } 
    
    /**************************************************
     * 函数名称 ：HexStringToFormatCode
     * 功能描述 ：将16进制的字符串以指定的格式编码
     * 输入参数 ：hexstr-要编码的字符串，strFormatCode-编码格式
     **************************************************/
    public static String HexStringToFormatCode(String hexstr, String strFormatCode)
    {
        String outStr=null;
        
        if (null==hexstr || null==strFormatCode)
        {
            return null;
        }
        
        // E.g. "4142" becomes bytes 0x41, 0x42, which decode to "AB" in UTF-8 or ASCII.
        byte[] bytes=HexString2Bytes(hexstr);
        try 
        {
            // An unknown charset name leaves outStr null, so the method returns null in that case
            // too.
            outStr=new String(bytes,strFormatCode);
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
        }
        
        return outStr;
    }
    
    /**************************************************
     * 函数名称 ：isRegNumVal
     * 功能描述 ：判断字符串是否为数字且在minVal与maxVal之间
     **************************************************/
    public static boolean isRegNumVal(String inputStr,int minVal,int maxVal)
    {
        boolean result=false;
        // "[0-9]*" also matches the empty string, and then parseInt throws and the result stays
        // false; a sign such as "-1" fails the pattern.
        Pattern pattern = Pattern.compile("[0-9]*");
        
        if(pattern.matcher(inputStr).matches())
        {
            try 
            {
                // Digit strings beyond the int range throw NumberFormatException and give false;
                // e.g. "08" with range 1..10 parses to 8 and gives true.
                int inputNum = Integer.parseInt(inputStr);
                if (inputNum>=minVal && inputNum<=maxVal)
                {
                    result=true;
                }
            } 
            catch (NumberFormatException ex) 
            {
                ex.printStackTrace();
            }
        }
        return result;
    }
    
    /**************************************************
     * 函数名称 ：preEditLabelContent
     * 功能描述 ：字符串标签类型参数编辑前重新计算其长度
     **************************************************/
    public static void preEditLabelContent(HashMap<String, String> hmLabel)
    {
        String key,value,str;
        Iterator<Map.Entry<String,String>> iter = hmLabel.entrySet().iterator();
        while (iter.hasNext()) 
        {
            Map.Entry<String,String> entry = iter.next();
            key = entry.getKey();
            value=entry.getValue();
            // Values are shaped "TYPE,...|content". split drops trailing empty strings, so
            // "STR,0|" yields one part and is left unchanged.
            String[] arrayPara=value.split("\\|");
            if (2==arrayPara.length)
            {
                String[] arrayType=arrayPara[0].split(",");
                if (arrayType[0].equals("STR"))
                {
                    // The length is the content's char count; e.g. "STR,3|hello" becomes
                    // "STR,5|hello".
                    str="STR,"+arrayPara[1].length()+"|"+arrayPara[1];
                    // Replacing the value of a key already in the map is not a structural change,
                    // so the entry iterator stays usable.
                    hmLabel.put(key, str);
                }
            }
            else if (3==arrayPara.length)
            {
                
            }
        }
    }
    
    public static boolean isIp(String strIpAddress) {  
       String strIp = "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$";  
       Pattern pattern = Pattern.compile(strIp);  
       Matcher matcher = pattern.matcher(strIpAddress);    
       return matcher.matches();  
    }
    
    public static boolean isMac(String strMacAddress) {  
        // Requires six colon-separated pairs of hex digits in either case; hyphen-separated forms
        // do not match.
        String strMac = "^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$";  
        Pattern pattern = Pattern.compile(strMac);  
        Matcher matcher = pattern.matcher(strMacAddress);    
        return matcher.matches();  
     }
    
    
    public static String formatDateTime(String strInput)
    {
        String strOut=strInput;
        // Only 19-character input is reformatted; null or any other length is returned unchanged.
        if (null==strInput || strInput.length()!=19)
        {
            return strOut;
        }
        
        // Splits on a literal dot; six parts are rejoined as "a-b-c d:e:f", e.g.
        // "aaaa.bb.cc.dd.ee.ff" becomes "aaaa-bb-cc dd:ee:ff". Parts are not checked to be digits.
        String[] strTmp=strInput.split("\\.");
        StringBuilder sb=new StringBuilder();
        if (strTmp.length==6)
        {
            sb.append(strTmp[0]+"-");
            sb.append(strTmp[1]+"-");
            sb.append(strTmp[2]+" ");
            sb.append(strTmp[3]+":");
            sb.append(strTmp[4]+":");
            sb.append(strTmp[5]);
            strOut=sb.toString();
        }
       
        return strOut;
    }
}
