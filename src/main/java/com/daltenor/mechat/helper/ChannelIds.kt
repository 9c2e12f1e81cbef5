package com.daltenor.mechat.helper

class ChannelIds {
    companion object {
        /**
         * Case-sensitive exact match. Known names map to 1 to 5; any other name gives 0.
         */
        fun getChannelId(name: String): Int {
            return when (name) {
                "yiShangBao" -> {
                    1
                }
                "xinYue" -> {
                    2
                }
                "greenYunXunAio" -> {
                    3
                }
                "haiMi" -> {
                    4
                }
                "sbo" -> {
                    5
                }
                else -> 0
            }


        }
    }
}
