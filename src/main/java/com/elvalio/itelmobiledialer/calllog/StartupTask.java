package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the log's first load once the fragment's view is set up.
 */
final class StartupTask implements Runnable {
    private final CallLogFragment fragment;

    StartupTask(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getLoaderManager().initLoader(0, null, fragment);
    }
}
