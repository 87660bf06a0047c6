/*
 * Deletes one file path through FileUtils when run; MiniFileSendHelper posts it with ThreadManager
 * so deletion happens outside the caller.
 */
package unnamed;

import com.tencent.mobileqq.utils.FileUtils;

class CacheFileDeleter implements Runnable
{
    final MiniFileSendHelper handler;

    final String path;

    CacheFileDeleter(MiniFileSendHelper handler, String path)
    {
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run()
    {
        FileUtils.deleteFile(this.path);
    }
}
