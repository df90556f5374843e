/*
 * Wraps a provider's blocking availability check as an RxJava source. Each subscription runs
 * isAvailable() on the subscribing thread, then either emits the provider and completes, or
 * signals only an error.
 */
package tv.garvoza.play.cdn;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import tv.garvoza.base.util.ResUtil;
import tv.garvoza.play.R;

public class CdnAvailabilityObservable implements ObservableSource<CdnProvider> {
    private CdnProvider provider;

    public CdnAvailabilityObservable(CdnProvider provider) {
        this.provider = provider;
    }


    @Override
    public void subscribe(Observer<? super CdnProvider> e) {
        if (provider.isAvailable()) {
            e.onNext(provider);
        } else {
            // The error message is the provider's class name followed by a localized string; the
            // return keeps onComplete from following onError.
            e.onError(new Exception(provider.getClass().getName() + ResUtil.getString(R.string.YXLOCALIZABLESTRING_2140)));
            return;
        }
        e.onComplete();
    }
}
