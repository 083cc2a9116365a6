package mozilla.telemetry.glean.internal

/**
 * The id of a running timing, handed out by start().
 */
typealias TimerId = ULong

/**
 * A metric that records durations into a distribution; TimingDistributionMetric runs each
 * operation in the native library.
 */
public interface TimingDistributionMetricInterface {
    fun accumulateSamples(samples: List<Long>)

    fun accumulateSingleSample(sample: Long)

    fun cancel(timerId: TimerId)

    fun start(): TimerId

    fun stopAndAccumulate(timerId: TimerId)

    fun testGetNumRecordedErrors(error: ErrorType): Int

    fun testGetValue(pingName: String? = null): DistributionData?
}
