/*
 * Downloads one URL into a temporary file with OkHttp, resumes from the bytes the temp file
 * already holds, then renames the file to the destination path. start prepares the temp file and
 * enqueues a call with a Range header. The OkHttp callback thread streams the body through
 * writeBody, which posts progress and the final result to the Handler, so listener calls arrive on
 * that Handler's thread. The started and cancelled flags are reset only inside the posted result,
 * so the task can be started again once it has reported.
 */
package com.lorleria.downloadlibrary.internal;

import android.os.Handler;

import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SingleFileDownloadTask extends FileTask {
  private HttpClientProvider httpClientProvider;
  private Handler handler;

  private boolean started;
  private boolean cancelled;

  public SingleFileDownloadTask(
      DownloadSingleFileRequest request,
      TaskListener listener,
      HttpClientProvider httpClientProvider,
      int index) {
    // task type 1: download
    super(1, request, listener, index);
    // A Handler built with no arguments binds to the looper of the constructing thread, so the
    // task must be created on a thread that has a Looper.
    this.handler = new Handler();
    this.started = false;
    this.cancelled = false;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public boolean isDownloaded() {
    // Only the final file counts here; a partial temp file does not.
    return FileUtils.fileExists(getRequest().getDestFilePath());
  }

  @Override
  public void start() {
    if (started) {
      return;
    }

    final DownloadSingleFileRequest request = getRequest();

    // create temp file
    File tmpFile = new File(request.getDestTempFilePath());
    // An existing temp file is kept as resume data. Otherwise the parent folder is created when
    // needed, and any failure is reported as Failed.
    if (!tmpFile.exists()) {
      try {
        String tmpParentFilePath = request.getDestParentFolderPath();
        if (FileUtils.folderExists(tmpParentFilePath)
            || FileUtils.createFolder(tmpParentFilePath)) {
          tmpFile.createNewFile();
        }
        else {
          throw new Exception("create download folder failed");
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
        notifyResult(DownloadResult.Failed);
        return;
      }
    }

    // build http request, resuming after the bytes already downloaded
    final long existingLength = tmpFile.length();
    // Example: a temp file of 4096 bytes sends bytes=4096-, which asks the server for everything
    // from that offset onward.
    Request httpRequest =
        new Request.Builder()
            .url(request.getSourceUrl())
            .header("RANGE", "bytes=" + existingLength + "-")
            .build();

    // call http request
    Call c = httpClientProvider.getHttpClient().newCall(httpRequest);
    // started is set only after setup succeeds, so a failed temp-file setup leaves the task able
    // to start again.
    started = true;
    c.enqueue(
        new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
            notifyResult(DownloadResult.Failed);
          }

          @Override
          public void onResponse(Call call, Response response) throws IOException {
            if (!response.isSuccessful()) {
              notifyResult(DownloadResult.Failed);
            } else {
              // a 200 reply carries the whole file, so writing starts again at byte 0
              writeBody(response, response.code() == 206 ? existingLength : 0);
            }
          }
        });
  }

  @Override
  public void cancel() {
    // cancel only raises a flag, and writeBody checks it after each chunk, so the loop stops once
    // the chunk in progress has been written.
    if (started) {
      cancelled = true;
    }
  }

  private void notifyResult(final DownloadResult result) {
    final FileTask task = this;
    handler.post(
        new Runnable() {
          @Override
          public void run() {
            // Only a failure discards the temp file; a cancelled download keeps its bytes, so the
            // next start resumes from them.
            if (result == DownloadResult.Failed) {
              FileUtils.deleteFile(getRequest().getDestTempFilePath());
            }

            // finished
            started = false;
            cancelled = false;

            TaskListener listener = getListener();
            if (listener != null) {
              listener.onResult(task, result);
            }
          }
        });
  }

  private void notifyProgress(final int progress) {
    final FileTask task = this;
    handler.post(
        new Runnable() {
          @Override
          public void run() {
            TaskListener listener = getListener();
            if (listener != null) {
              listener.onProgress(task, progress);
            }
          }
        });
  }

  private void writeBody(Response response, final long existingLength) {
    InputStream inputStream;
    RandomAccessFile out;
    ResponseBody body = response.body();
    inputStream = body.byteStream();
    try {
      DownloadSingleFileRequest request = getRequest();
      out = new RandomAccessFile(request.getDestTempFilePath(), "rw");
      byte[] data = new byte[1024];
      int len;
      // Example: 4096 bytes already on disk and a 206 body of 6144 bytes give a total of 10240.
      // After one 1024-byte chunk, current is 5120 and progress is 5120 * 100 / 10240 = 50.
      long total = body.contentLength() + existingLength;
      long current = existingLength;
      // setLength truncates the file to the resume offset, so on a 200 reply, where the offset is
      // 0, stale bytes are dropped before the body is rewritten.
      out.setLength(current);
      out.seek(current);
      while ((len = inputStream.read(data)) != -1) {
        out.write(data, 0, len);
        current += len;
        int progress = (int) (current * 100 / total);
        notifyProgress(progress);

        if (cancelled) {
          break;
        }
      }
      out.close();
      inputStream.close();

      if (cancelled) {
        notifyResult(DownloadResult.Cancelled);
      }
      else {
        // rename from tmp file
        if (FileUtils.rename(request.getDestTempFilePath(), request.getDestFilePath())) {
          notifyResult(DownloadResult.Success);
        }
        else {
          // The throw lands in the catch below, so a failed rename is reported as Failed, which
          // deletes the temp file.
          throw new Exception("rename downloaded file failed");
        }
      }
    } catch (Exception e) {
      notifyResult(DownloadResult.Failed);
    }
  }
}
