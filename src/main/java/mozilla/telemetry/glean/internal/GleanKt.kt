/*
 * Exposes Kotlin functions that forward calls into a native library through JNA, and turns the
 * outcome of each native call into a return value or a Kotlin exception. Each public wrapper
 * lowers its arguments with an FfiConverter and calls the matching symbol on UniffiLib.INSTANCE
 * inside uniffiRustCall. That helper hands a fresh UniffiRustCallStatus to the native call and
 * checks it afterwards, so any result is lifted back only once that check has passed. For calls in
 * the other direction, the trait-interface helpers run Kotlin code and record any exception in the
 * status as a code plus a buffer. Loading helpers pick the native library name, and two check
 * functions compare a contract version and per-symbol checksums against constants, throwing
 * RuntimeException on any mismatch.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Library
import com.sun.jna.Native

internal const val IDX_CALLBACK_FREE = 0

/**
 * Lowers json with FfiConverterString and passes it, with the status, to the matching native
 * function. Nothing is returned, so the only outcome the caller sees is whether uniffiRustCall
 * throws after checking the status.
 */
public fun `gleanApplyServerKnobsConfig`(`json`: kotlin.String) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_apply_server_knobs_config(
        FfiConverterString.lower(`json`),_status)
}
}

/**
 * Takes no arguments, so the native call receives only the status. A failure recorded there still
 * surfaces as an exception from uniffiRustCall.
 */
public fun `gleanEnableLogging`() {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_enable_logging(_status)
}
}

/**
 * The descriptor arrives as a ULong and is lowered by FfiConverterULong. The wrapper checks no
 * range itself, so every value, zero included, is forwarded to the native call.
 */
public fun `gleanEnableLoggingToFd`(`fd`: kotlin.ULong) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_enable_logging_to_fd(
        FfiConverterULong.lower(`fd`),_status)
}
}

/**
 * FfiConverterTypePingUploadTask.lift runs on the value that uniffiRustCall returns, so lifting
 * happens only after the status check. A failed call throws before any lifting, and no
 * PingUploadTask is built from an error result.
 */
public fun `gleanGetUploadTask`() : PingUploadTask {
    return FfiConverterTypePingUploadTask.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_get_upload_task(_status)
})
}

/**
 * Forwards with no arguments and returns nothing. It and gleanHandleClientInactive below differ
 * only in which native symbol they invoke.
 */
public fun `gleanHandleClientActive`() {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_handle_client_active(_status)
}
}

public fun `gleanHandleClientInactive`() {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_handle_client_inactive(_status)
}
}

/**
 * The arguments are lowered left to right, cfg, then clientInfo, then callbacks, each by its own
 * type converter, and all three plus the status go into a single native call. The callbacks object
 * is lowered by FfiConverterTypeOnGleanEvents; the checksums of that type's methods are checked at
 * the end of uniffiCheckApiChecksums.
 */
public fun `gleanInitialize`(`cfg`: InternalConfiguration, `clientInfo`: ClientInfoMetrics, `callbacks`: OnGleanEvents) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_initialize(
        FfiConverterTypeInternalConfiguration.lower(`cfg`),
        FfiConverterTypeClientInfoMetrics.lower(`clientInfo`),
        FfiConverterTypeOnGleanEvents.lower(`callbacks`),_status)
}
}

/**
 * Lowers the configuration the same way gleanInitialize does, but passes no client info or
 * callbacks. The native result is lifted to a Boolean by FfiConverterBoolean after the status
 * check.
 */
public fun `gleanInitializeForSubprocess`(`cfg`: InternalConfiguration) : kotlin.Boolean {
    return FfiConverterBoolean.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_initialize_for_subprocess(
        FfiConverterTypeInternalConfiguration.lower(`cfg`),_status)
})
}

/**
 * Lowers uuid as a string and result with FfiConverterTypeUploadResult before the call. The value
 * that comes back is lifted into an UploadTaskAction, so the caller gets an action value rather
 * than a plain success flag.
 */
public fun `gleanProcessPingUploadResponse`(`uuid`: kotlin.String, `result`: UploadResult) : UploadTaskAction {
    return FfiConverterTypeUploadTaskAction.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_process_ping_upload_response(
        FfiConverterString.lower(`uuid`),
        FfiConverterTypeUploadResult.lower(`result`),_status)
})
}

/**
 * Lowers tag as a string and listener with FfiConverterTypeGleanEventListener. The checksum of
 * that listener type's on_event_recorded method is verified near the end of
 * uniffiCheckApiChecksums.
 */
public fun `gleanRegisterEventListener`(`tag`: kotlin.String, `listener`: GleanEventListener) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_register_event_listener(
        FfiConverterString.lower(`tag`),
        FfiConverterTypeGleanEventListener.lower(`listener`),_status)
}
}

/**
 * Returns the native Boolean lifted by FfiConverterBoolean. An empty or unusual tag is not
 * rejected here, so any outcome for such input comes from the native side.
 */
public fun `gleanSetDebugViewTag`(`tag`: kotlin.String) : kotlin.Boolean {
    return FfiConverterBoolean.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_debug_view_tag(
        FfiConverterString.lower(`tag`),_status)
})
}

/**
 * Lowers a single Boolean with FfiConverterBoolean and returns nothing. gleanSetLogPings,
 * gleanSetTestMode and gleanSetUploadEnabled below have the same shape and differ only in the
 * native symbol they call.
 */
public fun `gleanSetDirtyFlag`(`flag`: kotlin.Boolean) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_dirty_flag(
        FfiConverterBoolean.lower(`flag`),_status)
}
}

/**
 * Lowers three arguments in order; extra goes through FfiConverterMapStringString. The wrapper
 * lowers extra even when it is empty and checks none of its keys or values in Kotlin.
 */
public fun `gleanSetExperimentActive`(`experimentId`: kotlin.String, `branch`: kotlin.String, `extra`: Map<kotlin.String, kotlin.String>) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_experiment_active(
        FfiConverterString.lower(`experimentId`),
        FfiConverterString.lower(`branch`),
        FfiConverterMapStringString.lower(`extra`),_status)
}
}

/**
 * Needs only the experiment id, the same kind of string that gleanSetExperimentActive takes first.
 */
public fun `gleanSetExperimentInactive`(`experimentId`: kotlin.String) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_experiment_inactive(
        FfiConverterString.lower(`experimentId`),_status)
}
}

/**
 * Lowers one string and passes it on. No format or emptiness check happens before the native call.
 */
public fun `gleanSetExperimentationId`(`experimentationId`: kotlin.String) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_experimentation_id(
        FfiConverterString.lower(`experimentationId`),_status)
}
}

public fun `gleanSetLogPings`(`value`: kotlin.Boolean) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_log_pings(
        FfiConverterBoolean.lower(`value`),_status)
}
}

/**
 * Lowers the list with FfiConverterSequenceString exactly as given, empty or with repeats, with no
 * filtering in Kotlin. The Boolean that comes back is lifted from the native result after the
 * status check.
 */
public fun `gleanSetSourceTags`(`tags`: List<kotlin.String>) : kotlin.Boolean {
    return FfiConverterBoolean.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_source_tags(
        FfiConverterSequenceString.lower(`tags`),_status)
})
}

public fun `gleanSetTestMode`(`enabled`: kotlin.Boolean) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_test_mode(
        FfiConverterBoolean.lower(`enabled`),_status)
}
}

public fun `gleanSetUploadEnabled`(`enabled`: kotlin.Boolean) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_set_upload_enabled(
        FfiConverterBoolean.lower(`enabled`),_status)
}
}

/**
 * Takes no arguments. As with every wrapper here, a failure recorded in the status is thrown only
 * after the native call has returned.
 */
public fun `gleanShutdown`() {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_shutdown(_status)
}
}

/**
 * reason defaults to null and is lowered by FfiConverterOptionalString. Omitting it and passing
 * null explicitly therefore produce the same native argument.
 */
public fun `gleanSubmitPingByName`(`pingName`: kotlin.String, `reason`: kotlin.String? = null) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_submit_ping_by_name(
        FfiConverterString.lower(`pingName`),
        FfiConverterOptionalString.lower(`reason`),_status)
}
}

/**
 * Takes the same arguments and defaults as gleanSubmitPingByName. Unlike that function, it lifts
 * and returns a Boolean from its native counterpart.
 */
public fun `gleanSubmitPingByNameSync`(`pingName`: kotlin.String, `reason`: kotlin.String? = null) : kotlin.Boolean {
    return FfiConverterBoolean.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_submit_ping_by_name_sync(
        FfiConverterString.lower(`pingName`),
        FfiConverterOptionalString.lower(`reason`),_status)
})
}

/**
 * clearStores must be given, while dataPath may be left out. As with reason above, an omitted
 * dataPath and an explicit null are lowered the same way.
 */
public fun `gleanTestDestroyGlean`(`clearStores`: kotlin.Boolean, `dataPath`: kotlin.String? = null) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_test_destroy_glean(
        FfiConverterBoolean.lower(`clearStores`),
        FfiConverterOptionalString.lower(`dataPath`),_status)
}
}

/**
 * The result is lifted through FfiConverterOptionalTypeRecordedExperiment, so the caller gets
 * either a RecordedExperiment or null. An exception comes only from a failed status check, never
 * from an absent value.
 */
public fun `gleanTestGetExperimentData`(`experimentId`: kotlin.String) : RecordedExperiment? {
    return FfiConverterOptionalTypeRecordedExperiment.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_test_get_experiment_data(
        FfiConverterString.lower(`experimentId`),_status)
})
}

/**
 * Returns a nullable String lifted by FfiConverterOptionalString. Null is a normal result and does
 * not signal an error.
 */
public fun `gleanTestGetExperimentationId`() : kotlin.String? {
    return FfiConverterOptionalString.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_test_get_experimentation_id(_status)
})
}

/**
 * Lowers only the tag and returns nothing. The listener object is not passed to this call.
 */
public fun `gleanUnregisterEventListener`(`tag`: kotlin.String) {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_glean_core_fn_func_glean_unregister_event_listener(
        FfiConverterString.lower(`tag`),_status)
}
}


/**
 * Byte codes stored in UniffiRustCallStatus.code: 0 means success, 1 means an error of the type a
 * helper expects, and 2 means anything unexpected. The two trait-interface helpers below write 1
 * and 2 directly.
 */
internal const val UNIFFI_CALL_SUCCESS = 0.toByte()
internal const val UNIFFI_CALL_ERROR = 1.toByte()
internal const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()

/**
 * Runs one native call with a fresh status and no typed error handler. If the status reports code
 * 1, the exception thrown is whatever UniffiNullRustCallStatusErrorHandler.lift returns. Every
 * public wrapper above goes through this function.
 */
@Suppress("UNUSED")
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    // A new status object for each call keeps one call's outcome from leaking into the next.
    val status = UniffiRustCallStatus()
    // The callback passes this status as the last argument of its native call, so the outcome can
    // be read from it once the callback returns. The return value is kept before the check, and it
    // is discarded if the check throws.
    val returnValue = callback(status)
    // The check runs before the value is returned, so callers that lift the result never lift the
    // output of a failed call.
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    return returnValue
}

/**
 * Works the same way as uniffiRustCall, but the caller chooses the handler that turns an error
 * buffer into an exception of type E.
 */
private inline fun <U, E: kotlin.Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

/**
 * Tests the status in a fixed order: success returns at once, then error, then panic, and any
 * other code falls through to the last branch. Only the success branch returns normally; every
 * other path throws.
 */
internal fun <E: kotlin.Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    if (status.isSuccess()) {
        return
    } else if (status.isError()) {
        // The handler decodes error_buf into an exception object, and this line throws it. The
        // type of exception is set entirely by the handler the caller passed.
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic()) {
        // A panic may carry its message in error_buf; an empty buffer means no message.
        if (status.error_buf.len > 0) {
            // A panic whose buffer has data is read as a string message. For example, a buffer
            // with len 12 becomes the message text, while len 0 takes the else branch and the
            // fixed text "Rust panic".
            throw InternalException(FfiConverterString.lift(status.error_buf))
        } else {
            throw InternalException("Rust panic")
        }
    } else {
        // Reached for any status that none of the three predicates accepts. It is reported as an
        // InternalException rather than being ignored.
        throw InternalException("Unknown rust call status: $status.code")
    }
}

// Runs a call on behalf of Rust and writes its result; any exception is reported as an unexpected error.
internal inline fun <U> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> U,
    writeReturn: (U) -> Unit,
) {
    // makeCall runs first, and writeReturn gets its result only if makeCall finished without
    // throwing. An exception thrown inside writeReturn is caught by the same block.
    try {
        writeReturn(makeCall())
    } catch(e: kotlin.Exception) {
        // Every caught Exception is recorded as code 2, whatever its type, because this variant
        // has no notion of an expected error.
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        // The exception's toString text is lowered into error_buf. That string is the only detail
        // about the failure that is recorded.
        callStatus.error_buf = FfiConverterString.lower(e.toString())
    }
}

// Like uniffiTraitInterfaceCall, but exceptions of type E are lowered as expected errors.
internal inline fun <U, reified E: kotlin.Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> U,
    writeReturn: (U) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue
) {
    // Works like uniffiTraitInterfaceCall, and because E is reified, the type test below can run
    // at run time.
    try {
        writeReturn(makeCall())
    } catch(e: kotlin.Exception) {
        // The instance check decides between the two codes. Only exceptions of type E reach
        // lowerError, and all others are treated as unexpected.
        if (e is E) {
            callStatus.code = UNIFFI_CALL_ERROR
            // Code 1 goes with a buffer built by the caller's lowerError, so the receiving side
            // gets a structured error rather than a string.
            callStatus.error_buf = lowerError(e)
        } else {
            // Any other exception is recorded in the same way as in uniffiTraitInterfaceCall: code
            // 2 with its toString text.
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            callStatus.error_buf = FfiConverterString.lower(e.toString())
        }
    }
}

/**
 * Int counterparts of the byte call codes above, holding the same numbers 0, 1 and 2.
 */
internal const val UNIFFI_CALLBACK_SUCCESS = 0
internal const val UNIFFI_CALLBACK_ERROR = 1
internal const val UNIFFI_CALLBACK_UNEXPECTED_ERROR = 2

@Synchronized
private fun findLibraryName(componentName: String): String {
    // The property key is built from the component name. For example, a component named abc is
    // looked up under uniffi.component.abc.libraryOverride.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    // Without an override, the fixed name xul is returned whatever componentName was passed.
    return "xul"
}

/**
 * Lib is reified so that Lib::class.java is available at run time. JNA's Native.load binds the
 * interface's methods to native symbols of the library named by findLibraryName.
 */
private inline fun <reified Lib : Library> loadIndirect(
    componentName: String
): Lib {
    return Native.load<Lib>(findLibraryName(componentName), Lib::class.java)
}

/**
 * Compares the version constant on the Kotlin side with the one the loaded library reports. Any
 * difference throws before further use is possible.
 */
private fun uniffiCheckContractApiVersion(lib: UniffiLib) {
    // Get the bindings contract version from our ComponentInterface
    val bindings_contract_version = 26
    // Get the scaffolding contract version by calling the into the dylib
    val scaffolding_contract_version = lib.ffi_glean_core_uniffi_contract_version()
    // Equality is the only test; an older or newer number fails the same way.
    if (bindings_contract_version != scaffolding_contract_version) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Asks the library for a 16-bit checksum per symbol and compares it with a constant. The checks
 * run in order and stop at the first mismatch, so later symbols are never queried once one fails.
 */
@Suppress("UNUSED_PARAMETER")
private fun uniffiCheckApiChecksums(lib: UniffiLib) {
    // toShort keeps the low 16 bits, so constants above 32767 wrap to negative values. For
    // example, 60669.toShort() is 60669 − 65536 = −4867, which matches a Short returned through
    // JNA bit for bit.
    if (lib.uniffi_glean_core_checksum_func_glean_apply_server_knobs_config() != 60669.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_enable_logging() != 23531.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_enable_logging_to_fd() != 3838.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_get_upload_task() != 14859.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_handle_client_active() != 15870.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_handle_client_inactive() != 53329.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_initialize() != 28494.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_initialize_for_subprocess() != 51463.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_process_ping_upload_response() != 40546.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_register_event_listener() != 53202.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_debug_view_tag() != 40313.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_dirty_flag() != 30094.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_experiment_active() != 34395.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_experiment_inactive() != 10322.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_experimentation_id() != 36389.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_log_pings() != 11842.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_source_tags() != 52804.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_test_mode() != 4528.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_set_upload_enabled() != 20119.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_shutdown() != 1598.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_submit_ping_by_name() != 23631.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_submit_ping_by_name_sync() != 39533.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_test_destroy_glean() != 10441.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_test_get_experiment_data() != 14791.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_test_get_experimentation_id() != 22050.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_func_glean_unregister_event_listener() != 22885.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // From here on the checks cover methods on object types, grouped by type, after one check for
    // each free function wrapped above.
    if (lib.uniffi_glean_core_checksum_method_booleanmetric_set() != 50883.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_booleanmetric_test_get_num_recorded_errors() != 38515.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_booleanmetric_test_get_value() != 7431.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_countermetric_add() != 22929.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_countermetric_test_get_num_recorded_errors() != 39931.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_countermetric_test_get_value() != 58948.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_customdistributionmetric_accumulate_samples() != 53082.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_customdistributionmetric_accumulate_single_sample() != 35720.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_customdistributionmetric_test_get_num_recorded_errors() != 38565.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_customdistributionmetric_test_get_value() != 37615.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_datetimemetric_set() != 32949.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_datetimemetric_test_get_num_recorded_errors() != 48816.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_datetimemetric_test_get_value() != 44669.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_datetimemetric_test_get_value_as_string() != 36662.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_denominatormetric_add() != 6770.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_denominatormetric_test_get_num_recorded_errors() != 31850.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_denominatormetric_test_get_value() != 52463.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_eventmetric_record() != 47767.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_eventmetric_test_get_num_recorded_errors() != 33068.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_eventmetric_test_get_value() != 35467.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_labeledboolean_get() != 56079.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_labeledboolean_test_get_num_recorded_errors() != 19273.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_labeledcounter_get() != 3023.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_labeledcounter_test_get_num_recorded_errors() != 15148.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_labeledstring_get() != 31395.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_labeledstring_test_get_num_recorded_errors() != 45887.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_memorydistributionmetric_accumulate() != 58021.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_memorydistributionmetric_accumulate_samples() != 10336.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_memorydistributionmetric_test_get_num_recorded_errors() != 39138.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_memorydistributionmetric_test_get_value() != 17749.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_numeratormetric_add_to_numerator() != 32381.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_numeratormetric_test_get_num_recorded_errors() != 11456.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_numeratormetric_test_get_value() != 19373.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_objectmetric_record_schema_error() != 17900.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_objectmetric_set_string() != 64227.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_objectmetric_test_get_num_recorded_errors() != 38963.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_objectmetric_test_get_value() != 63290.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_pingtype_submit() != 47957.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_quantitymetric_set() != 44859.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_quantitymetric_test_get_num_recorded_errors() != 58789.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_quantitymetric_test_get_value() != 65232.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ratemetric_add_to_denominator() != 40751.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ratemetric_add_to_numerator() != 28742.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ratemetric_test_get_num_recorded_errors() != 34026.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ratemetric_test_get_value() != 52482.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_stringlistmetric_add() != 48169.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_stringlistmetric_set() != 59230.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_stringlistmetric_test_get_num_recorded_errors() != 35822.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_stringlistmetric_test_get_value() != 26618.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_stringmetric_set() != 8577.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_stringmetric_test_get_num_recorded_errors() != 21908.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_stringmetric_test_get_value() != 35393.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_textmetric_set() != 47464.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_textmetric_test_get_num_recorded_errors() != 34916.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_textmetric_test_get_value() != 44213.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timespanmetric_cancel() != 24521.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timespanmetric_set_raw_nanos() != 19360.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timespanmetric_start() != 34133.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timespanmetric_stop() != 19007.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timespanmetric_test_get_num_recorded_errors() != 32350.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timespanmetric_test_get_value() != 30315.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timingdistributionmetric_accumulate_samples() != 27974.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timingdistributionmetric_accumulate_single_sample() != 20027.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timingdistributionmetric_cancel() != 54798.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timingdistributionmetric_start() != 52131.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timingdistributionmetric_stop_and_accumulate() != 40025.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timingdistributionmetric_test_get_num_recorded_errors() != 31282.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_timingdistributionmetric_test_get_value() != 50503.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_urlmetric_set() != 18842.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_urlmetric_test_get_num_recorded_errors() != 21531.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_urlmetric_test_get_value() != 53885.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_uuidmetric_generate_and_set() != 65421.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_uuidmetric_set() != 35424.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_uuidmetric_test_get_num_recorded_errors() != 47242.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_uuidmetric_test_get_value() != 13986.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // Constructors are checked separately from methods, with one check for each object type whose
    // methods were checked above.
    if (lib.uniffi_glean_core_checksum_constructor_booleanmetric_new() != 26795.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_countermetric_new() != 55865.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_customdistributionmetric_new() != 8341.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_datetimemetric_new() != 20900.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_denominatormetric_new() != 41706.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_eventmetric_new() != 45197.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_labeledboolean_new() != 34893.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_labeledcounter_new() != 14999.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_labeledstring_new() != 32372.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_memorydistributionmetric_new() != 49498.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_numeratormetric_new() != 57995.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_objectmetric_new() != 21012.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_pingtype_new() != 4622.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_quantitymetric_new() != 56928.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_ratemetric_new() != 65223.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_stringlistmetric_new() != 44940.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_stringmetric_new() != 41909.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_textmetric_new() != 23694.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_timespanmetric_new() != 4611.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_timingdistributionmetric_new() != 60359.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_urlmetric_new() != 138.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_constructor_uuidmetric_new() != 61588.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The last checks cover methods of the two callback-style types, GleanEventListener and
    // OnGleanEvents, that are passed into the native library by gleanRegisterEventListener and
    // gleanInitialize.
    if (lib.uniffi_glean_core_checksum_method_gleaneventlistener_on_event_recorded() != 16527.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ongleanevents_initialize_finished() != 55717.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ongleanevents_trigger_upload() != 9000.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ongleanevents_start_metrics_ping_scheduler() != 14495.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ongleanevents_cancel_uploads() != 60924.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if (lib.uniffi_glean_core_checksum_method_ongleanevents_shutdown() != 61713.toShort()) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

/**
 * Runs block with the receiver and always tries to destroy the receiver afterwards, returning the
 * block's result. A null receiver is allowed; block still runs with null, and destroy is skipped.
 */
inline fun <T : Disposable?, R> T.use(block: (T) -> R): R {
    try {
        return block(this)
    } finally {
        // Any Throwable from destroy is swallowed. If block threw, its exception is what the
        // caller sees, and if block succeeded, its result is returned even when destroy fails.
        try {
            // N.B. our implementation is on the nullable type `Disposable?`.
            this?.destroy()
        } catch (e: Throwable) {
            // swallow
        }
    }
}

/**
 * Chooses a cleaner by probing for java.lang.ref.Cleaner, which standard Java provides from
 * version 9 onwards. Only ClassNotFoundException selects the fallback, so any other failure
 * propagates to the caller.
 */
internal fun UniffiCleaner.Companion.create(): UniffiCleaner {
    return try {
        // Check if java.lang.ref.Cleaner is there, and use that…
        java.lang.Class.forName("java.lang.ref.Cleaner")
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        // … otherwise, fallback to the JNA cleaner.
        UniffiJnaCleaner()
    }
}
