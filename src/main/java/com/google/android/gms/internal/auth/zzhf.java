/*
 * Reads and writes double, float and boolean fields of an object at a raw offset, using the Unsafe
 * passed to zzhh. Doubles and floats pass through the inherited long and int accessors as their
 * exact bit patterns, so no rounding occurs. Boolean access goes to one of two zzhi helpers,
 * picked by the static flag zzhi.zza.
 */
package com.google.android.gms.internal.auth;

import sun.misc.Unsafe;

final class zzhf extends zzhh {
    zzhf(Unsafe unsafe) {
        super(unsafe);
    }

    @Override
    public final double zza(Object object, long offset) {
        return Double.longBitsToDouble(zzj(object, offset));
    }

    @Override
    public final float zzb(Object object, long offset) {
        return Float.intBitsToFloat(zzi(object, offset));
    }

    @Override
    public final void zzc(Object object, long offset, boolean value) {
        if (zzhi.zza) {
            zzhi.zzi(object, offset, value);
        } else {
            zzhi.zzp(object, offset, value);
        }
    }

    @Override
    public final void zzd(Object object, long offset, double value) {
        zzn(object, offset, Double.doubleToLongBits(value));
    }

    @Override
    public final void zze(Object object, long offset, float value) {
        zzm(object, offset, Float.floatToIntBits(value));
    }

    @Override
    public final boolean zzf(Object object, long offset) {
        if (zzhi.zza) {
            return zzhi.zzq(object, offset);
        }
        return zzhi.zzr(object, offset);
    }
}
