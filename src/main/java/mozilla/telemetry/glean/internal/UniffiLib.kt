/*
 * Declares, as a JNA Library interface, the native functions that these bindings call, with
 * parameter types that match what the converters produce. A Boolean crosses as a Byte, handles and
 * TimerIds as a Long, strings, records, enums and options as a RustBuffer.ByValue, and native
 * objects as a Pointer. Every function except the contract version, the checksum getters and the
 * two vtable registrations takes a UniffiRustCallStatus last, which the native side fills in.
 * INSTANCE and CLEANER are both created lazily, on their first access.
 */
package mozilla.telemetry.glean.internal

import com.sun.jna.Library
import com.sun.jna.Pointer
import mozilla.uniffi.standin.NativeLibraryStandIn

/**
 * The functions of the native xul library that these bindings call. The library is built
 * from Rust for each device and is not part of this build: INSTANCE is the stand-in that answers
 * every call with an error status saying the library is missing, so each binding throws.
 */
internal interface UniffiLib : Library {
    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls load the library only once;
         * if the initializer throws, the next access runs it again.
         */
        internal val INSTANCE: UniffiLib by lazy {
            NativeLibraryStandIn.load(UniffiLib::class.java, "xul")
        }

        // Frees native objects whose Kotlin wrappers have become unreachable.
        internal val CLEANER: UniffiCleaner by lazy {
            // The cleaner is created only when first used, so a program that never frees a native
            // object through it never creates one.
            UniffiCleaner.create()
        }
    }

    /**
     * RustBuffer.alloc converts its ULong size with toLong and throws if the returned buffer has
     * no data.
     */
    fun ffi_glean_core_rustbuffer_alloc(size: Long, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * The buffer is passed by value; after this call its data must not be read, which is why the
     * lift functions read everything out before calling RustBuffer.free.
     */
    fun ffi_glean_core_rustbuffer_free(buf: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The json text arrives as a UTF-8 RustBuffer, the lowered form of a String.
     */
    fun uniffi_glean_core_fn_func_glean_apply_server_knobs_config(`json`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_enable_logging(uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The descriptor is a plain Long passed directly, with no buffer.
     */
    fun uniffi_glean_core_fn_func_glean_enable_logging_to_fd(`fd`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The result is a RustBuffer with the upload task encoded in it, and it is lifted and freed in
     * the same way as liftFromRustBuffer does.
     */
    fun uniffi_glean_core_fn_func_glean_get_upload_task(uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_glean_core_fn_func_glean_handle_client_active(uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_handle_client_inactive(uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * cfg and clientInfo are records written field by field into buffers, as
     * FfiConverterTypeClientInfoMetrics does, and callbacks is the handle that
     * FfiConverterTypeOnGleanEvents.lower returns. The native side reaches the implementation
     * through the vtable given to uniffi_glean_core_fn_init_callback_vtable_ongleanevents, passing
     * this handle back.
     */
    fun uniffi_glean_core_fn_func_glean_initialize(`cfg`: RustBuffer.ByValue, `clientInfo`: RustBuffer.ByValue, `callbacks`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The Byte result is a Boolean, and any nonzero value lifts to true.
     */
    fun uniffi_glean_core_fn_func_glean_initialize_for_subprocess(`cfg`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    /**
     * uuid is a string buffer and result is an encoded upload result; the returned buffer holds
     * the action that follows.
     */
    fun uniffi_glean_core_fn_func_glean_process_ping_upload_response(`uuid`: RustBuffer.ByValue, `result`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * listener is a handle from FfiConverterTypeGleanEventListener.lower, and each registration
     * adds a new entry to that converter's handleMap.
     */
    fun uniffi_glean_core_fn_func_glean_register_event_listener(`tag`: RustBuffer.ByValue, `listener`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_set_debug_view_tag(`tag`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    /**
     * Booleans are lowered to exactly 1 or 0 before being passed.
     */
    fun uniffi_glean_core_fn_func_glean_set_dirty_flag(`flag`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Three buffers: two strings and the extra map, each in its own RustBuffer.
     */
    fun uniffi_glean_core_fn_func_glean_set_experiment_active(`experimentId`: RustBuffer.ByValue, `branch`: RustBuffer.ByValue, `extra`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_set_experiment_inactive(`experimentId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_set_experimentation_id(`experimentationId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_set_log_pings(`value`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_set_source_tags(`tags`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    fun uniffi_glean_core_fn_func_glean_set_test_mode(`enabled`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_set_upload_enabled(`enabled`: Byte, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_shutdown(uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_submit_ping_by_name(`pingName`: RustBuffer.ByValue, `reason`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Unlike submit_ping_by_name above, this variant returns a Byte, which is lifted to a Boolean.
     */
    fun uniffi_glean_core_fn_func_glean_submit_ping_by_name_sync(`pingName`: RustBuffer.ByValue, `reason`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Byte
    /**
     * clearStores is a Boolean as a Byte, and dataPath is a string buffer.
     */
    fun uniffi_glean_core_fn_func_glean_test_destroy_glean(`clearStores`: Byte, `dataPath`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_func_glean_test_get_experiment_data(`experimentId`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_glean_core_fn_func_glean_test_get_experimentation_id(uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Takes only the tag string, the same kind of value that register_event_listener was given.
     */
    fun uniffi_glean_core_fn_func_glean_unregister_event_listener(`tag`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * Takes no status argument and returns a plain Int.
     */
    fun ffi_glean_core_uniffi_contract_version(): Int
    /**
     * Each checksum getter returns a Short for one function, method or constructor named in it,
     * and, having no status argument, cannot report failure through one.
     */
    fun uniffi_glean_core_checksum_func_glean_apply_server_knobs_config(): Short
    fun uniffi_glean_core_checksum_func_glean_enable_logging(): Short
    fun uniffi_glean_core_checksum_func_glean_enable_logging_to_fd(): Short
    fun uniffi_glean_core_checksum_func_glean_get_upload_task(): Short
    fun uniffi_glean_core_checksum_func_glean_handle_client_active(): Short
    fun uniffi_glean_core_checksum_func_glean_handle_client_inactive(): Short
    fun uniffi_glean_core_checksum_func_glean_initialize(): Short
    fun uniffi_glean_core_checksum_func_glean_initialize_for_subprocess(): Short
    fun uniffi_glean_core_checksum_func_glean_process_ping_upload_response(): Short
    fun uniffi_glean_core_checksum_func_glean_register_event_listener(): Short
    fun uniffi_glean_core_checksum_func_glean_set_debug_view_tag(): Short
    fun uniffi_glean_core_checksum_func_glean_set_dirty_flag(): Short
    fun uniffi_glean_core_checksum_func_glean_set_experiment_active(): Short
    fun uniffi_glean_core_checksum_func_glean_set_experiment_inactive(): Short
    fun uniffi_glean_core_checksum_func_glean_set_experimentation_id(): Short
    fun uniffi_glean_core_checksum_func_glean_set_log_pings(): Short
    fun uniffi_glean_core_checksum_func_glean_set_source_tags(): Short
    fun uniffi_glean_core_checksum_func_glean_set_test_mode(): Short
    fun uniffi_glean_core_checksum_func_glean_set_upload_enabled(): Short
    fun uniffi_glean_core_checksum_func_glean_shutdown(): Short
    fun uniffi_glean_core_checksum_func_glean_submit_ping_by_name(): Short
    fun uniffi_glean_core_checksum_func_glean_submit_ping_by_name_sync(): Short
    fun uniffi_glean_core_checksum_func_glean_test_destroy_glean(): Short
    fun uniffi_glean_core_checksum_func_glean_test_get_experiment_data(): Short
    fun uniffi_glean_core_checksum_func_glean_test_get_experimentation_id(): Short
    fun uniffi_glean_core_checksum_func_glean_unregister_event_listener(): Short
    /**
     * The method checksums are grouped by metric type, in alphabetical order of type and then
     * method.
     */
    fun uniffi_glean_core_checksum_method_booleanmetric_set(): Short
    fun uniffi_glean_core_checksum_method_booleanmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_booleanmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_countermetric_add(): Short
    fun uniffi_glean_core_checksum_method_countermetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_countermetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_customdistributionmetric_accumulate_samples(): Short
    fun uniffi_glean_core_checksum_method_customdistributionmetric_accumulate_single_sample(): Short
    fun uniffi_glean_core_checksum_method_customdistributionmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_customdistributionmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_datetimemetric_set(): Short
    fun uniffi_glean_core_checksum_method_datetimemetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_datetimemetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_datetimemetric_test_get_value_as_string(): Short
    fun uniffi_glean_core_checksum_method_denominatormetric_add(): Short
    fun uniffi_glean_core_checksum_method_denominatormetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_denominatormetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_eventmetric_record(): Short
    fun uniffi_glean_core_checksum_method_eventmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_eventmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_labeledboolean_get(): Short
    fun uniffi_glean_core_checksum_method_labeledboolean_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_labeledcounter_get(): Short
    fun uniffi_glean_core_checksum_method_labeledcounter_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_labeledstring_get(): Short
    fun uniffi_glean_core_checksum_method_labeledstring_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_memorydistributionmetric_accumulate(): Short
    fun uniffi_glean_core_checksum_method_memorydistributionmetric_accumulate_samples(): Short
    fun uniffi_glean_core_checksum_method_memorydistributionmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_memorydistributionmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_numeratormetric_add_to_numerator(): Short
    fun uniffi_glean_core_checksum_method_numeratormetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_numeratormetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_objectmetric_record_schema_error(): Short
    fun uniffi_glean_core_checksum_method_objectmetric_set_string(): Short
    fun uniffi_glean_core_checksum_method_objectmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_objectmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_pingtype_submit(): Short
    fun uniffi_glean_core_checksum_method_quantitymetric_set(): Short
    fun uniffi_glean_core_checksum_method_quantitymetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_quantitymetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_ratemetric_add_to_denominator(): Short
    fun uniffi_glean_core_checksum_method_ratemetric_add_to_numerator(): Short
    fun uniffi_glean_core_checksum_method_ratemetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_ratemetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_stringlistmetric_add(): Short
    fun uniffi_glean_core_checksum_method_stringlistmetric_set(): Short
    fun uniffi_glean_core_checksum_method_stringlistmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_stringlistmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_stringmetric_set(): Short
    fun uniffi_glean_core_checksum_method_stringmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_stringmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_textmetric_set(): Short
    fun uniffi_glean_core_checksum_method_textmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_textmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_timespanmetric_cancel(): Short
    fun uniffi_glean_core_checksum_method_timespanmetric_set_raw_nanos(): Short
    fun uniffi_glean_core_checksum_method_timespanmetric_start(): Short
    fun uniffi_glean_core_checksum_method_timespanmetric_stop(): Short
    fun uniffi_glean_core_checksum_method_timespanmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_timespanmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_timingdistributionmetric_accumulate_samples(): Short
    fun uniffi_glean_core_checksum_method_timingdistributionmetric_accumulate_single_sample(): Short
    fun uniffi_glean_core_checksum_method_timingdistributionmetric_cancel(): Short
    fun uniffi_glean_core_checksum_method_timingdistributionmetric_start(): Short
    fun uniffi_glean_core_checksum_method_timingdistributionmetric_stop_and_accumulate(): Short
    fun uniffi_glean_core_checksum_method_timingdistributionmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_timingdistributionmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_urlmetric_set(): Short
    fun uniffi_glean_core_checksum_method_urlmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_urlmetric_test_get_value(): Short
    fun uniffi_glean_core_checksum_method_uuidmetric_generate_and_set(): Short
    fun uniffi_glean_core_checksum_method_uuidmetric_set(): Short
    fun uniffi_glean_core_checksum_method_uuidmetric_test_get_num_recorded_errors(): Short
    fun uniffi_glean_core_checksum_method_uuidmetric_test_get_value(): Short
    /**
     * One checksum per metric constructor, in the same alphabetical order of type.
     */
    fun uniffi_glean_core_checksum_constructor_booleanmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_countermetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_customdistributionmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_datetimemetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_denominatormetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_eventmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_labeledboolean_new(): Short
    fun uniffi_glean_core_checksum_constructor_labeledcounter_new(): Short
    fun uniffi_glean_core_checksum_constructor_labeledstring_new(): Short
    fun uniffi_glean_core_checksum_constructor_memorydistributionmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_numeratormetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_objectmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_pingtype_new(): Short
    fun uniffi_glean_core_checksum_constructor_quantitymetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_ratemetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_stringlistmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_stringmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_textmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_timespanmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_timingdistributionmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_urlmetric_new(): Short
    fun uniffi_glean_core_checksum_constructor_uuidmetric_new(): Short
    /**
     * The OnGleanEvents checksums are listed in the interface's declaration order, which is also
     * its vtable order.
     */
    fun uniffi_glean_core_checksum_method_gleaneventlistener_on_event_recorded(): Short
    fun uniffi_glean_core_checksum_method_ongleanevents_initialize_finished(): Short
    fun uniffi_glean_core_checksum_method_ongleanevents_trigger_upload(): Short
    fun uniffi_glean_core_checksum_method_ongleanevents_start_metrics_ping_scheduler(): Short
    fun uniffi_glean_core_checksum_method_ongleanevents_cancel_uploads(): Short
    fun uniffi_glean_core_checksum_method_ongleanevents_shutdown(): Short
    /**
     * meta is a CommonMetricData record and timeUnit an enum, each in its own buffer; the result
     * is a Pointer to a new native object that every method below takes first.
     */
    fun uniffi_glean_core_fn_constructor_timingdistributionmetric_new(`meta`: RustBuffer.ByValue, `timeUnit`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Pointer
    /**
     * Takes a Pointer and returns a Pointer to the object, with a status as every object call has.
     */
    fun uniffi_glean_core_fn_clone_timingdistributionmetric(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Pointer
    /**
     * The samples list goes in a buffer, a 4-byte count and then 8 bytes per Long, while a single
     * sample goes as a direct Long.
     */
    fun uniffi_glean_core_fn_method_timingdistributionmetric_accumulate_samples(ptr: Pointer, `samples`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Unit
    fun uniffi_glean_core_fn_method_timingdistributionmetric_accumulate_single_sample(ptr: Pointer, `sample`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * timerId is the Long that FfiConverterTypeTimerId.lower returns, with the bits of the ULong
     * unchanged.
     */
    fun uniffi_glean_core_fn_method_timingdistributionmetric_cancel(ptr: Pointer, `timerId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * The Long result is lifted with FfiConverterTypeTimerId, so -1 becomes ULong.MAX_VALUE.
     */
    fun uniffi_glean_core_fn_method_timingdistributionmetric_start(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Long
    fun uniffi_glean_core_fn_method_timingdistributionmetric_stop_and_accumulate(ptr: Pointer, `timerId`: Long, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * error is the ErrorType enum in a buffer, and the count comes back as a direct Int.
     */
    fun uniffi_glean_core_fn_method_timingdistributionmetric_test_get_num_recorded_errors(ptr: Pointer, `error`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): Int
    /**
     * pingName is nullable, so it needs a tag byte and travels in a buffer; the result buffer
     * holds a DistributionData or nothing, tagged in the same way.
     */
    fun uniffi_glean_core_fn_method_timingdistributionmetric_test_get_value(ptr: Pointer, `pingName`: RustBuffer.ByValue, uniffi_out_err: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Gives the object back to the native side; the Pointer must not be passed to any function
     * afterwards.
     */
    fun uniffi_glean_core_fn_free_timingdistributionmetric(ptr: Pointer, uniffi_out_err: UniffiRustCallStatus): Unit
    /**
     * JNA releases a callback's native stub once its Kotlin object has been garbage collected, so
     * this vtable and its callbacks must stay reachable for as long as the native side may call
     * them.
     */
    fun uniffi_glean_core_fn_init_callback_vtable_gleaneventlistener(`vtable`: UniffiVTableCallbackInterfaceGleanEventListener): Unit
    /**
     * Registers the six-slot OnGleanEvents vtable, in the FieldOrder of
     * UniffiVTableCallbackInterfaceOnGleanEvents; this call, like the previous one, takes no
     * status argument.
     */
    fun uniffi_glean_core_fn_init_callback_vtable_ongleanevents(`vtable`: UniffiVTableCallbackInterfaceOnGleanEvents): Unit
}
