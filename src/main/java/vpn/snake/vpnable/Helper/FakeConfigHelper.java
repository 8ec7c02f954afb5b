package vpn.snake.vpnable.Helper;

public class FakeConfigHelper {
    /**
     * Returns identical text on every call, because the string is built only from literals.
     */
    public static String getFakeConfig() {
        String v2RayConfig = "{\n" +
                "  \"dns\": {\n" +
                "    \"hosts\": {\n" +
                "      \"domain:googleapis.cn\": \"googleapis.com\"\n" +
                "    },\n" +
                "    \"servers\": [\n" +
                "      \"1.1.1.1\"\n" +
                "    ]\n" +
                "  },\n" +
                "  \"inbounds\": [\n" +
                "    {\n" +
                "      \"listen\": \"127.0.0.1\",\n" +
                "      \"port\": 10808,\n" +
                "      \"protocol\": \"socks\",\n" +
                "      \"settings\": {\n" +
                "        \"auth\": \"noauth\",\n" +
                "        \"udp\": true,\n" +
                "        \"userLevel\": 8\n" +
                "      },\n" +
                "      \"sniffing\": {\n" +
                "        \"destOverride\": [\n" +
                "          \"http\",\n" +
                "          \"tls\"\n" +
                "        ],\n" +
                "        \"enabled\": true\n" +
                "      },\n" +
                "      \"tag\": \"socks\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"listen\": \"127.0.0.1\",\n" +
                "      \"port\": 10809,\n" +
                "      \"protocol\": \"http\",\n" +
                "      \"settings\": {\n" +
                "        \"userLevel\": 8\n" +
                "      },\n" +
                "      \"tag\": \"http\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"log\": {\n" +
                "    \"loglevel\": \"warning\"\n" +
                "  },\n" +
                "  \"outbounds\": [\n" +
                "    {\n" +
                "      \"mux\": {\n" +
                "        \"concurrency\": 8,\n" +
                "        \"enabled\": false\n" +
                "      },\n" +
                "      \"protocol\": \"vmess\",\n" +
                "      \"settings\": {\n" +
                "        \"vnext\": [\n" +
                "          {\n" +
                "            \"address\": \"203.0.113.10\",\n" +
                "            \"port\": 443,\n" +
                "            \"users\": [\n" +
                "              {\n" +
                "                \"alterId\": 0,\n" +
                "                \"encryption\": \"\",\n" +
                "                \"flow\": \"\",\n" +
                "                \"id\": \"00000000-0000-0000-0000-000000000000\",\n" +
                "                \"level\": 8,\n" +
                "                \"security\": \"auto\"\n" +
                "              }\n" +
                "            ]\n" +
                "          }\n" +
                "        ]\n" +
                "      },\n" +
                "      \"streamSettings\": {\n" +
                "        \"network\": \"ws\",\n" +
                "        \"security\": \"tls\",\n" +
                "        \"tlsSettings\": {\n" +
                "          \"allowInsecure\": false,\n" +
                "          \"fingerprint\": \"\",\n" +
                "          \"serverName\": \"fake-config-host.example\"\n" +
                "        },\n" +
                "        \"wsSettings\": {\n" +
                "          \"headers\": {\n" +
                "            \"Host\": \"fake-config-host.example\"\n" +
                "          },\n" +
                "          \"path\": \"/VV3BWvws\"\n" +
                "        }\n" +
                "      },\n" +
                "      \"tag\": \"proxy\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"protocol\": \"freedom\",\n" +
                "      \"settings\": {},\n" +
                "      \"tag\": \"direct\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"protocol\": \"blackhole\",\n" +
                "      \"settings\": {\n" +
                "        \"response\": {\n" +
                "          \"type\": \"http\"\n" +
                "        }\n" +
                "      },\n" +
                "      \"tag\": \"block\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"routing\": {\n" +
                "    \"domainMatcher\": \"mph\",\n" +
                "    \"domainStrategy\": \"IPIfNonMatch\",\n" +
                "    \"rules\": [\n" +
                "      {\n" +
                "        \"ip\": [\n" +
                "          \"1.1.1.1\"\n" +
                "        ],\n" +
                "        \"outboundTag\": \"proxy\",\n" +
                "        \"port\": \"53\",\n" +
                "        \"type\": \"field\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}";
        return v2RayConfig;
    }
}
