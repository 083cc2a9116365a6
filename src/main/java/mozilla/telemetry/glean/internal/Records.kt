package mozilla.telemetry.glean.internal

// Records and enums that cross the FFI by value; each converter reads and writes the fields in
// this order, and enums as their position from 1.

/**
 * What every metric is declared with: where it belongs, which pings carry it and how long it is kept.
 */
data class CommonMetricData(
    var category: String,
    var name: String,
    var sendInPings: List<String>,
    var lifetime: Lifetime,
    var disabled: Boolean,
    var dynamicLabel: String? = null,
)

/**
 * A point in time with its offset from UTC in seconds.
 */
data class Datetime(
    var year: Int,
    var month: UInt,
    var day: UInt,
    var hour: UInt,
    var minute: UInt,
    var second: UInt,
    var nanosecond: UInt,
    var offsetSeconds: Int,
)

/**
 * A recorded distribution: sample count per bucket, with the sum and number of all samples.
 */
data class DistributionData(
    var values: Map<Long, Long>,
    var sum: Long,
    var count: Long,
)

/**
 * How the telemetry core is set up at initialization.
 */
data class InternalConfiguration(
    var dataPath: String,
    var applicationId: String,
    var languageBindingName: String,
    var uploadEnabled: Boolean,
    var maxEvents: UInt?,
    var delayPingLifetimeIo: Boolean,
    var appBuild: String,
    var useCoreMps: Boolean,
    var trimDataToRegisteredPings: Boolean,
    var logLevel: LevelFilter?,
    var rateLimit: PingRateLimit?,
    var enableEventTimestamps: Boolean,
    var experimentationId: String?,
    var enableInternalPings: Boolean,
)

/**
 * A ping ready to upload: the path to send it to, its body and headers.
 */
data class PingRequest(
    var documentId: String,
    var path: String,
    var body: List<UByte>,
    var headers: Map<String, String>,
    var bodyHasInfoSections: Boolean,
    var pingName: String,
)

data class Rate(
    var numerator: Int,
    var denominator: Int,
)

data class RecordedEvent(
    var timestamp: ULong,
    var category: String,
    var name: String,
    var extra: Map<String, String>?,
)

/**
 * What the application tells the telemetry core about itself at initialization.
 */
data class ClientInfoMetrics(
    var appBuild: String,
    var appDisplayVersion: String,
    var appBuildDate: Datetime,
    var channel: String?,
    var locale: String?,
)

/**
 * At most pingsPerInterval pings are uploaded in each interval of secondsPerInterval seconds.
 */
data class PingRateLimit(
    var secondsPerInterval: ULong,
    var pingsPerInterval: UInt,
)

data class RecordedExperiment(
    var branch: String,
    var extra: Map<String, String>?,
)

/**
 * The kinds of error that recording a metric can run into.
 */
enum class ErrorType {
    INVALID_VALUE,
    INVALID_LABEL,
    INVALID_STATE,
    INVALID_OVERFLOW,
}

/**
 * How the buckets of a custom distribution are spaced.
 */
enum class HistogramType {
    LINEAR,
    EXPONENTIAL,
}

/**
 * The most verbose level that is logged.
 */
enum class LevelFilter {
    OFF,
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE,
}

/**
 * How long a metric is kept: until its ping is sent, until the application exits, or for good.
 */
enum class Lifetime {
    PING,
    APPLICATION,
    USER,
}

enum class MemoryUnit {
    BYTE,
    KILOBYTE,
    MEGABYTE,
    GIGABYTE,
}

enum class TimeUnit {
    NANOSECOND,
    MICROSECOND,
    MILLISECOND,
    SECOND,
    MINUTE,
    HOUR,
    DAY,
}

/**
 * Whether the uploader asks for the next task or stops.
 */
enum class UploadTaskAction {
    NEXT,
    END,
}

/**
 * The next thing the uploader should do: upload a ping, wait time milliseconds, or stop.
 */
sealed class PingUploadTask {
    data class Upload(val request: PingRequest) : PingUploadTask()
    data class Wait(val time: ULong) : PingUploadTask()
    data class Done(val unused: Byte) : PingUploadTask()
}

/**
 * How uploading a ping went.
 */
sealed class UploadResult {
    data class RecoverableFailure(val unused: Byte) : UploadResult()
    data class UnrecoverableFailure(val unused: Byte) : UploadResult()
    data class HttpStatus(val code: Int) : UploadResult()
    data class Done(val unused: Byte) : UploadResult()
}
