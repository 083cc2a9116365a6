/*
 * Maps the device's primary ABI from Build.CPU_ABI to one of four names, folding armeabi into
 * armeabi-v7a.
 */
package browser.utils.libcputype;

import android.os.Build;
import android.text.TextUtils;

public final class CpuUtil {

    private CpuUtil(){

    }

    public static String getCpuType(){
        final String X86 = "x86";
        final String X86_64 = "x86_64";
        final String ARMEABI_V7A = "armeabi-v7a";
        final String ARMEABI = "armeabi";
        final String ARM64_V8A = "arm64-v8a";
        String cpuAbi = Build.CPU_ABI;
        if(TextUtils.equals(cpuAbi, ARMEABI_V7A) || TextUtils.equals(cpuAbi, ARMEABI)){
            return ARMEABI_V7A;
        }else if(TextUtils.equals(cpuAbi, X86)){
            return X86;
        }else if(TextUtils.equals(cpuAbi, X86_64)){
            return X86_64;
        }else if(TextUtils.equals(cpuAbi, ARM64_V8A)){
            return ARM64_V8A;
        }else{
            // Any other ABI string, or a null CPU_ABI, falls back to armeabi-v7a, since
            // TextUtils.equals tolerates null.
            return ARMEABI_V7A;
        }
    }
}
