/*
 * Routes the generic lift and lower through liftFromRustBuffer and lowerIntoRustBuffer for
 * converters whose foreign form is a RustBuffer by value.
 */
package mozilla.appservices.fxaclient

public interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        return liftFromRustBuffer(value)
    }
    override fun lower(value: KotlinType): RustBuffer.ByValue {
        return lowerIntoRustBuffer(value)
    }
}
