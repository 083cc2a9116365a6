/*
 * Supplies lift and lower for converters whose Rust-side form is a RustBuffer passed by value.
 */
package mozilla.telemetry.glean.internal

public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}
