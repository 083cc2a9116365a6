package mozilla.appservices.logins

/**
 * FfiConverter that uses `RustBuffer` as the FfiType
 */
public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    /**
     * Both directions delegate to the RustBuffer helpers rather than converting directly.
     */
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}
