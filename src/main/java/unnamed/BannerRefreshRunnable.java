package unnamed;

/**
 * Banner refresh runnable for updating banner display
 */
class BannerRefreshRunnable implements Runnable {

    /** Parent task for reference */
    final BannerRefreshTask task;

    BannerRefreshRunnable(BannerRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Drops pending entries for viewers no longer present before deciding whether to refresh.
        task.banner.pendingLoads.retainAll(task.banner.viewers);

        if (task.banner.pendingLoads.size() != 0) {
            task.banner.refreshViews();
        }
    }

}
