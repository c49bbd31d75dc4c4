// Stand-in for the Aliyun log service (its Android SDK is not on Maven Central and the service is outside this machine):
// ALiYunLog hands each batch of logs here; nothing is sent anywhere, the batch is only accepted.
package com.aliyun.sls;

import java.util.List;
import java.util.Map;

public class LogClient {
    public boolean upload(String topic, List<Map<String, String>> logs) {
        return true;
    }
}
