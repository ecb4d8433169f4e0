package app.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class LoaderController {
    /**
     * The owner must also be a ViewModelStoreOwner, or the cast throws ClassCastException. A new
     * controller is created on every call.
     */
    public static LoaderController getInstance(LifecycleOwner owner) {
        return new LoaderControllerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }

    public abstract void destroy();

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public interface LoaderCallback<D> {
        void onResult();
    }
}
