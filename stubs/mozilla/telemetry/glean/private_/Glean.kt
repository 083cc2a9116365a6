/*
 * Stands in for the metric types of Glean, Mozilla's telemetry library (its package private, named
 * private_ in this source), which no registry here serves. What a metric is declared with
 * (CommonMetricData, Lifetime) are the records of the Glean core bindings in
 * mozilla.telemetry.glean.internal, so there is one type for each.
 */
package mozilla.telemetry.glean.private_

typealias CommonMetricData = mozilla.telemetry.glean.internal.CommonMetricData
typealias Lifetime = mozilla.telemetry.glean.internal.Lifetime

/**
 * The extra keys of an event, with their values as strings.
 */
interface EventExtras {
    fun toExtraRecord(): Map<String, String>
}

/**
 * An event metric declared with meta, whose extras may only use allowedExtraKeys.
 */
class EventMetricType<ExtraObject : EventExtras>(
    val meta: CommonMetricData,
    val allowedExtraKeys: List<String>,
)
