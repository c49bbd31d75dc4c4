/*
 * Builds arrays of pulse durations for one remote from its state values and a function id. The
 * constructor parses numbered extension strings into lead, zero, one and delay duration tables,
 * bit-count and bit-order settings, a table of fixed waves and an optional BeanShell script, and
 * passes ids 1001 to 1500 to the native library. getWaveCodes first looks for a fixed wave in that
 * table; otherwise it asks native enc for byte frames, runs the script on each frame, and expands
 * each frame bit by bit through getWaveCode. A static counter shared by all instances decides when
 * native initRemote and release run for a remote id, so each instance should call release once
 * when it is finished.
 */
package com.hzy.tvmao.ir.encode;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import bsh.Interpreter;

import com.hzy.tvmao.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeHelper {
    /**
     * Being static synchronized, these native calls lock on the class, so encoding for every
     * remote id runs one call at a time.
     */
    private static synchronized native int initRemote(int remoteId, int alg, String[] params);

    private static synchronized native byte[][] enc(int remoteId, int power, int mode, int temperature, int windSpeed, int lrWindMode, int udWindMode, int functionId, byte[] preCode);

    private static synchronized native void release(int remoteId);

    static {
        System.loadLibrary("code");
    }

    /**
     * Counts live instances per remote id and is guarded by synchronizing on the map itself;
     * native state for an id is set up when the count reaches 1 and freed when it returns to 0.
     */
    private static final SparseIntArray refMap = new SparseIntArray();
    private int remoteId;
    private int[] leadCodes;
    private int[] zeroCodes;
    private int[] oneCodes;
    private SparseArray<int[]> delayCodes;
    /**
     * Set by extension 1508; getWaveCode writes the whole pulse list this many times back to back.
     */
    private int repeatCount = 1;
    private boolean littleEndian = false;
    private boolean addTrailerOne = true;
    private SparseIntArray byteBitNums;
    /**
     * Keys have the form "functionId&value", or "functionId&" for an entry that serves any value
     * of that function.
     */
    private Map<String, int[]> waveCodeMap = null;
    private String script = null;

    public CodeHelper(int remoteId, Map<Integer, String> exts) {
        this.remoteId = remoteId;
        // Stays 1 unless extension 1000 gives another number.
        int alg = 1;
        List<String> extList = new ArrayList<String>();
        for (Map.Entry<Integer, String> entry : exts.entrySet()) {
            int exId = entry.getKey();
            String value = entry.getValue();
            switch (exId) {
                case 1000:
                    alg = Integer.parseInt(value.trim());
                    break;
                case 300:
                    leadCodes = StringUtil.parseIntArray(value.trim(), ",");
                    break;
                case 301:
                    zeroCodes = StringUtil.parseIntArray(value.trim(), ",");
                    break;
                case 302:
                    oneCodes = StringUtil.parseIntArray(value.trim(), ",");
                    break;
                case 303:
                    delayCodes = new SparseArray<int[]>();
                    // Each "|" segment is split on "&" or ","; its first number is the byte index
                    // the delay follows and the rest are its durations, so "0&560,1690|-1&9000"
                    // stores [560,1690] under 0 and [9000] under -1.
                    String[] segs = value.trim().split("\\|");
                    for (int i = 0; i < segs.length; i++) {
                        int[] intArr = StringUtil.parseIntArray(segs[i], "[&,]");
                        int[] arr = new int[intArr.length - 1];
                        System.arraycopy(intArr, 1, arr, 0, arr.length);
                        delayCodes.put(intArr[0], arr);
                    }
                    break;
                case 306:
                    littleEndian = (Integer.parseInt(value.trim()) == 1);
                    break;
                case 307:
                    // Only the value 1 turns the trailing one-pulse off; any other number keeps
                    // it.
                    addTrailerOne = (Integer.parseInt(value.trim()) != 1);
                    break;
                case 1508:
                    repeatCount = Integer.parseInt(value.trim());
                    break;
                case 1509:
                    byteBitNums = new SparseIntArray();
                    // Each "index&bits" segment sets how many bits of that byte are sent; index -1
                    // applies to the last byte, so "2&4|-1&5" sends 4 bits of byte 2 and 5 bits of
                    // the last byte.
                    String[] bnSegs = value.trim().split("\\|");
                    for (int i = 0; i < bnSegs.length; i++) {
                        int[] intArr = StringUtil.parseIntArray(bnSegs[i], "&");
                        byteBitNums.put(intArr[0], intArr[1]);
                    }
                    break;
                case 1510:
                    waveCodeMap = new HashMap<String, int[]>();
                    // A segment "5&1,2&100,200" maps both "5&1" and "5&2" to [100,200]; an empty
                    // middle field, as in "5&&100,200", splits to one empty string and yields the
                    // key "5&".
                    String[] wcSegs = value.trim().split("\\|");
                    for (String wcSeg : wcSegs) {
                        wcSeg = wcSeg.trim();
                        int ep = wcSeg.indexOf('&');
                        String waveCodeKey = wcSeg.substring(0, ep).trim();
                        int ep2 = wcSeg.indexOf('&', ep + 1);
                        String waves = wcSeg.substring(ep + 1, ep2);
                        int[] waveCodes = StringUtil.parseIntArray(wcSeg.substring(ep2 + 1), ",");
                        String[] keys = waves.split(",");
                        for (String k : keys) {
                            waveCodeMap.put(waveCodeKey + "&" + k, waveCodes);
                        }
                    }
                    break;
                case 1511:
                    script = value.trim();
                    break;
                default:
                    // Ids from 1001 to 1500 without their own case are forwarded to initRemote as
                    // "id|value" strings; id 1000 and ids above 1500 are not forwarded.
                    if (exId > 1000 && exId < 1501) {
                        extList.add(exId + "|" + value.trim());
                    }
                    break;
            }
        }

        String[] extKeys = extList.toArray(new String[extList.size()]);

        int cnt = 0;
        // The counter is read and bumped under the lock, so only the first instance for a remote
        // id runs native initRemote.
        synchronized (refMap) {
            cnt = refMap.get(remoteId) + 1;
            refMap.put(remoteId, cnt);
        }
        if (cnt == 1) {
            initRemote(remoteId, alg, extKeys);
        }
    }

    public int getRemoteId() {
        return remoteId;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    private byte[][] enc(int power, int mode, int temperature, int windSpeed, int lrWindMode, int udWindMode,
                         int functionId, byte[] preCode) {
        return enc(remoteId, power, mode, temperature, windSpeed, lrWindMode, udWindMode, functionId, preCode);
    }

    public int[][] getWaveCodes(int power, int mode, int temperature, int windSpeed, int lrWindMode, int udWindMode,
                                int functionId, byte[] preCode) {
        // A fixed wave is used before native encoding; the lookup tries the function's exact value
        // first and then the function-wide entry.
        if (waveCodeMap != null && waveCodeMap.size() > 0) {
            int[] waveCodes = null;
            String key = "";
            // The function id picks which state value keys the lookup: for example function 3 with
            // temperature 26 gives "3&26"; functions 6 and 7 both use udWindMode, and any other id
            // leaves the key empty so only the function-wide entry is tried.
            switch (functionId) {
                case 1:
                    key = functionId + "&" + power;
                    break;
                case 2:
                    key = functionId + "&" + mode;
                    break;
                case 3:
                case 4:
                    key = functionId + "&" + temperature;
                    break;
                case 5:
                    key = functionId + "&" + windSpeed;
                    break;
                case 6:
                case 7:
                    key = functionId + "&" + udWindMode;
                    break;
                default:
                    break;
            }

            if (key.length() > 0) {
                waveCodes = waveCodeMap.get(key);
            }
            // Falls back to the entry stored under "functionId&", built from a wave segment whose
            // value list was empty.
            if (waveCodes == null) {
                waveCodes = waveCodeMap.get(functionId + "&");//For all wave
            }
            if (waveCodes != null) {
                // A table wave is returned as stored, so neither the script nor repeatCount
                // applies to it.
                return new int[][]{waveCodes};
            }
        }

        byte[][] codes = enc(power, mode, temperature, windSpeed, lrWindMode, udWindMode, functionId, preCode);

        int[][] waveCodes = new int[codes.length][];
        for (int i = 0; i < codes.length; i++) {
            byte[] bytes = codes[i];

            if (script != null && script.length() > 0) {
                // A new interpreter is made for each frame; if the script throws, the error is
                // logged and the frame is still converted below.
                final Interpreter interpreter = new Interpreter();
                try {
                    interpreter.set("bytes", bytes);
                    interpreter.set("power", power);
                    interpreter.set("mode", mode);
                    interpreter.set("temperature", temperature);
                    interpreter.set("windSpeed", windSpeed);
                    interpreter.set("udWindMode", udWindMode);
                    interpreter.set("functionId", functionId);

                    interpreter.eval(script);
                } catch (Exception e) {
                    Log.e("CodeHelper", "evaluate script failed for remote " + remoteId, e);
                }
            }

            waveCodes[i] = getWaveCode(bytes);
        }
        return waveCodes;
    }

    public synchronized void release() {
        // The released flag makes repeated calls on one instance count down only once; the native
        // state is freed only when the last instance for the remote id is released.
        if (!released) {
            int cnt = 0;
            synchronized (refMap) {
                cnt = refMap.get(remoteId) - 1;
                if (cnt > 0) {
                    refMap.put(remoteId, cnt);
                } else {
                    refMap.delete(remoteId);
                }
            }
            if (cnt == 0) {
                release(remoteId);
            }
            released = true;
        }
    }

    private void addArrayToList(int[] arr, List<Integer> codes) {
        // A null or empty table adds nothing, so unset lead or delay tables are skipped.
        if (arr == null || arr.length <= 0) return;

        for (int i : arr) codes.add(i);
    }

    private void addDelayCodes(int key, List<Integer> codes) {
        if (delayCodes != null) {
            int[] arr = delayCodes.get(key);
            if (arr != null) addArrayToList(arr, codes);
        }
    }

    private int[] getWaveCode(byte[] bytes) {
        List<Integer> list = new ArrayList<Integer>();

        addArrayToList(leadCodes, list);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // toBinaryString gives 32 sign-extended digits for a negative byte and fewer than 8
            // for a small one, so padding to 8 and reading only the last nbits characters yields
            // the byte's low bits either way: 5 becomes "00000101".
            String code = StringUtil.padStart(Integer.toBinaryString(b), 8, '0');

            int nbits = 8;
            if (byteBitNums != null) {
                nbits = byteBitNums.get(i, 8);
                // The -1 count applies to the last byte only when that byte has no count of its
                // own other than 8.
                if (i == bytes.length - 1 && nbits == 8) nbits = byteBitNums.get(-1, 8);
            }
            if (littleEndian) {
                // Little-endian order walks from the least significant bit up to bit nbits-1; the
                // else branch sends the same bits most significant first.
                for (int j = code.length() - 1, endIdx = code.length() - nbits; j >= endIdx; j--) {
                    addArrayToList(code.charAt(j) == '0' ? zeroCodes : oneCodes, list);
                }
            } else {
                for (int j = code.length() - nbits, endIdx = code.length(); j < endIdx; j++) {
                    addArrayToList(code.charAt(j) == '0' ? zeroCodes : oneCodes, list);
                }
            }

            addDelayCodes(i, list);
        }

        if (addTrailerOne) {
            // Only the first duration of the one-symbol is appended as the trailer.
            list.add(oneCodes[0]);
        }

        // The delay stored under -1 comes after the trailer, at the end of each frame.
        addDelayCodes(-1, list);
        if (list.size() % 2 == 1) {
            // Pad to an even number of entries
            list.add(1000);
        }

        // A list of 4 durations with repeatCount 3 gives 12 entries, with the copies starting at
        // offsets 4 and 8.
        int[] codes = new int[repeatCount * list.size()];
        for (int i = 0; i < list.size(); i++) {
            codes[i] = list.get(i);
        }

        for (int i = 1; i < repeatCount; i++) {
            System.arraycopy(codes, 0, codes, list.size() * i, list.size());
        }

        return codes;
    }

    private boolean released = false;

    public synchronized static native boolean init(Context context, String aesKey);
}
