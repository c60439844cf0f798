/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both methods build the key from the UTF-8 bytes of the key string.
 * DESedeKeySpec uses the first 24 of those bytes and rejects shorter keys.
 */
package com.pt.ptbase.NetUtils.BasenetUtils;

import android.util.Base64;

import com.pt.ptbase.Utils.PTTools;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class ThreeDes {


    // 定义加密算法
    private static final String Algorithm = "DESede";

    private static final  String DEFAULT_CHARSET = "UTF-8";

    // 3DES解密，输入为base64字符串
    public static String decode(String toStr,String key)throws Exception{
        // Bad Base64, a short key and bad padding all reach the caller as exceptions, unlike
        // encode, which returns null.
        byte[] decode = Base64.decode(toStr, Base64.DEFAULT);

        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes(DEFAULT_CHARSET));

        SecretKey secretKey = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);

        Cipher cipher = Cipher.getInstance("DESede" + "/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] bOut = cipher.doFinal(decode);
        // The plaintext bytes are turned back into text with the platform default charset.
        return new String(bOut);
    }

    /**
     * key16为加密密钥，至少24字节
     * src为被加密的字符串，结果为base64字符串，失败时返回null
     */
    public static String encode(String src, String key16) {
        try {
            byte[] keys = key16.getBytes(DEFAULT_CHARSET);

            DESedeKeySpec keySpec=new DESedeKeySpec(keys);// 设置密钥参数
            SecretKey constructKeys = SecretKeyFactory.getInstance("DESede")
                    .generateSecret(keySpec);// 生成密钥
            //使用cipher完成加密
            Cipher cipher=Cipher.getInstance("DESede" + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, constructKeys);//初始化

            //执行加密操作
            byte[] bytes = cipher.doFinal(src.getBytes(DEFAULT_CHARSET));
            PTTools.loge(bytes.toString());
            // Base64.DEFAULT wraps its output at 76 characters; removing the newlines gives a
            // single-line string.
            return Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

       return null;
    }
}
