package app.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/** The loader controller of one owner, keeping its loaders' state in the owner's view-model store. */
class LoaderControllerImpl extends LoaderController {
    final LifecycleOwner owner;
    final ViewModelStore store;

    LoaderControllerImpl(LifecycleOwner owner, ViewModelStore store) {
        this.owner = owner;
        this.store = store;
    }

    @Override
    public void destroy() {
        // Clearing the store clears every view model it holds, along with the loader state kept in
        // them.
        store.clear();
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.print(prefix);
        // Only the owner is printed, not its loaders.
        writer.println("LoaderController of " + owner);
    }
}
