/*
 * Defines two Glean event metrics, one for tabs received and one for tabs sent, each built lazily
 * on first access and stored in the "events" ping with ping lifetime. Each metric has a matching
 * data class of optional extras. Its toExtraRecord turns the fields that are set into the
 * snake_case keys listed in that metric's allowedExtraKeys.
 */
package org.mozilla.appservices.syncmanager.GleanMetrics

import mozilla.telemetry.glean.private_.CommonMetricData
import mozilla.telemetry.glean.private_.EventExtras
import mozilla.telemetry.glean.private_.EventMetricType
import mozilla.telemetry.glean.private_.Lifetime

/**
 * Firefox Account send-tab / receive-tab event metrics.
 */
public object FxaTabV2 {
    /**
     * JvmName makes Java callers use received() instead of getReceived().
     */
    @get:JvmName("received")
    public val received: EventMetricType<ReceivedExtra> by lazy {
        EventMetricType<ReceivedExtra>(
            CommonMetricData(
                category = "fxa_tab_v2",
                name = "received",
                sendInPings = listOf("events"),
                lifetime = Lifetime.PING,
                disabled = false
            ),
            allowedExtraKeys = listOf("flow_id", "reason", "stream_id")
        )
    }

    public data class ReceivedExtra(
        val flowId: String? = null,
        val reason: String? = null,
        val streamId: String? = null) : EventExtras {
        /**
         * Null fields are skipped, so ReceivedExtra(reason = "x") yields only {"reason": "x"};
         * keys written here must match allowedExtraKeys above.
         */
        override fun toExtraRecord(): Map<String, String> {
            val map = mutableMapOf<String, String>()
            if (flowId != null) {
                map["flow_id"] = flowId.toString()
            }
            if (reason != null) {
                map["reason"] = reason.toString()
            }
            if (streamId != null) {
                map["stream_id"] = streamId.toString()
            }
            return map
        }
    }

    /**
     * Unlike received, this metric allows no "reason" key, so SentExtra carries only the flow and
     * stream ids.
     */
    @get:JvmName("sent")
    public val sent: EventMetricType<SentExtra> by lazy {
        EventMetricType<SentExtra>(
            CommonMetricData(
                category = "fxa_tab_v2",
                name = "sent",
                sendInPings = listOf("events"),
                lifetime = Lifetime.PING,
                disabled = false
            ),
            allowedExtraKeys = listOf("flow_id", "stream_id")
        )
    }

    public data class SentExtra(
        val flowId: String? = null,
        val streamId: String? = null) : EventExtras {
        /**
         * Same mapping as ReceivedExtra; an instance with both fields null yields an empty map.
         */
        override fun toExtraRecord(): Map<String, String> {
            val map = mutableMapOf<String, String>()
            if (flowId != null) {
                map["flow_id"] = flowId.toString()
            }
            if (streamId != null) {
                map["stream_id"] = streamId.toString()
            }
            return map
        }
    }
}
