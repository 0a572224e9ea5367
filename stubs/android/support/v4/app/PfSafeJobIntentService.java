// Stand-in for the maker's support-library addition (android.support.v4.app.PfSafeJobIntentService):
// a JobIntentService whose work runs like the support library's; subclasses implement onHandleWork.
package android.support.v4.app;

public abstract class PfSafeJobIntentService extends JobIntentService {
}
