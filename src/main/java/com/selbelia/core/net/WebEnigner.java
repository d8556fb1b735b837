/*
 * Runs WebRequests on a shared fixed thread pool, either blocking a worker caller until the
 * response returns or asynchronously with WebRequestListener callbacks. On the async path a
 * finished response first passes through the registered interceptors, which can consume it;
 * otherwise it goes to onWebSuccess or onWebError. Each request that has a listener and returns
 * normally ends with onWebFinish. Callbacks are either posted to the main looper or run on the
 * pool thread, as the caller chooses. release drops pending posted callbacks and interceptors and
 * stops the pool.
 */
package com.selbelia.core.net;

import android.os.Handler;
import android.os.Looper;

import com.selbelia.core.log.LogService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WebEnigner {
    private static WebEnigner instance;
    private ExecutorService executorService;
    private Handler handler;
    private static final String TAG = "WebEnigner";

    /**
     * Checked in registration order for each async response, and shared by every request sent
     * through the singleton.
     */
    private List<WebInterceptor> interceptorList = new ArrayList<>();

    public void removeInterceptorList(WebInterceptor interceptor) {
        interceptorList.remove(interceptor);
    }

    public List<WebInterceptor> getInterceptorList() {
        return interceptorList;
    }

    public void addInterceptorList(WebInterceptor interceptor) {
        interceptorList.add(interceptor);
    }

    private WebEnigner() {
        handler = new Handler(Looper.getMainLooper());
        // Pool size is the core count plus one, so 8 cores give 9 worker threads; any further
        // requests wait in the queue.
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()
                + 1);
    }

    public static WebEnigner getInstance() {
        // Created lazily on the first call, after which every caller shares one pool, one handler
        // and one interceptor list.
        if (instance == null) {
            instance = new WebEnigner();
        }
        return instance;
    }

    /**
     * Blocks the calling thread until the pool returns the result. It returns null when the
     * request is null, when called on the main thread, or when execution fails or is interrupted;
     * the cast to T is unchecked.
     */
    public <T extends WebResponse> T sendRequest(final WebRequest request) {
        if (request == null) {
            LogService.e(TAG, "sendRequest is null");
            return null;
        }

        // Refused on the main thread because future.get() below would block it for the whole
        // request.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            LogService.e(TAG, "not user this in main thread!");
            return null;
        }

        LogService.v(TAG, "sendRequest:"
                + request.getClass().getSimpleName());
        T result = null;

        Future future = executorService.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return request.sendRequest();
            }
        });
        try {
            // Waits with no timeout; exceptions thrown inside request.sendRequest arrive wrapped
            // in ExecutionException.
            result = (T) future.get();
            LogService.v(TAG, "sendRequest success:"
                    + request.getClass().getSimpleName());
            return result;
        } catch (CancellationException ex) {
            LogService.e(TAG, "sendRequest error:" + ex.getMessage());
        } catch (ExecutionException e) {
            LogService.e(TAG, "sendRequest error:" + e.getMessage());
        } catch (Exception e) {
            // Also covers InterruptedException from get().
            LogService.e(TAG, "sendRequest error:" + e.getMessage());
        }

        LogService.v(TAG, "发送同步网络请求失败:" + request.getClass().getSimpleName());
        return null;

    }

    /**
     * isOnUiThread true posts each callback to the main looper in the order they occur; false
     * calls them directly on the pool thread.
     */
    public void sendRequestAsync(final WebRequest request, final WebRequestListener listener, final boolean isOnUiThread) {
        if (request == null) {
            LogService.e(TAG, "sendRequestAsync is null");
            return;
        }

        // Without a listener the request still runs, but its response is discarded and the
        // interceptors are skipped.
        if (listener == null) {
            LogService.e(TAG, "sendRequestAsync Listener is null");
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    request.sendRequest();
                }
            });
            return;
        }
        LogService.v(TAG, "sendRequestAsync:"
                + request.getClass().getSimpleName());

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // onWebStart is only posted, so on the UI path it may run while the request is
                // already in progress.
                if (isOnUiThread) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWebStart(request.getRequestId());
                        }
                    });
                } else {
                    listener.onWebStart(request.getRequestId());
                }

                // Runs synchronously on this pool thread; if it throws, the task ends with no
                // further callbacks.
                final WebResponse webResponse = request.sendRequest();
                // A null response yields only onWebFinish, never onWebError.
                if (webResponse == null) {
                    LogService.v(TAG, "sendRequestAsync failed:"
                            + request.getClass().getSimpleName());
                    if (isOnUiThread) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onWebFinish(request.getRequestId());
                            }
                        });
                    } else {
                        listener.onWebFinish(request.getRequestId());
                    }
                    return;
                }

                LogService.v(TAG, "sendRequestAsync completed:"
                        + request.getClass().getSimpleName());
                // Cancellation is checked only after the request has returned, so a cancelled
                // request still runs to completion; its response is then dropped, and onWebCancel
                // comes before onWebFinish.
                if (request.isCancel()) {
                    LogService.v(TAG, "sendRequestAsync onWebCancel:"
                            + request.getClass().getSimpleName());

                    if (isOnUiThread) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onWebCancel(request.getRequestId());
                                listener.onWebFinish(request.getRequestId());
                            }
                        });
                    } else {
                        listener.onWebCancel(request.getRequestId());
                        listener.onWebFinish(request.getRequestId());
                    }
                } else {
                    // Interceptors run here on the pool thread whatever isOnUiThread says;
                    // BaseWebInterceptor.sendToMainThread gives them a way back to the main
                    // thread.
                    boolean isIntercept = false;
                    if (request.isInterceptor()) {
                        Iterator<WebInterceptor> iterator = interceptorList.iterator();
                        while (iterator.hasNext()) {
                            WebInterceptor interceptor = iterator.next();
                            // An interceptor that claims the response but returns false from
                            // handleData lets later interceptors, and then the listener, see it. A
                            // true result stops the chain and skips both onWebSuccess and
                            // onWebError.
                            if (interceptor.interceptor(webResponse)) {
                                isIntercept = interceptor.handleData(webResponse);
                                if (isIntercept) {
                                    break;
                                }
                            }
                        }
                    }
                    if (!isIntercept) {
                        if (webResponse.isSuccess()) {
                            LogService.v(TAG, "sendRequestAsync onWebSuccess:"
                                    + request.getClass().getSimpleName());
                            if (isOnUiThread) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onWebSuccess(webResponse);
                                    }
                                });
                            } else {
                                listener.onWebSuccess(webResponse);
                            }
                        } else {
                            LogService.v(TAG, "sendRequestAsync onWebError:"
                                    + request.getClass().getSimpleName());
                            if (isOnUiThread) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onWebError(webResponse);
                                    }
                                });
                            } else {
                                listener.onWebError(webResponse);
                            }

                        }
                    }

                    // Runs after success, error or interception alike, so a consumed response
                    // still ends with onWebFinish.
                    if (isOnUiThread) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onWebFinish(request.getRequestId());
                            }
                        });
                    } else {
                        listener.onWebFinish(request.getRequestId());
                    }
                }
            }
        });
    }

    public void sendRequestAsync(WebRequest request,
                                 WebRequestListener listener) {
        // Defaults to delivering callbacks on the main thread.
        sendRequestAsync(request, listener, true);
    }

    public void release() {
        // Pending posted callbacks are discarded, so listeners of requests still in flight may
        // never get onWebSuccess or onWebFinish.
        handler.removeCallbacksAndMessages(null);
        interceptorList.clear();
        // Requests already queued still run, but the pool accepts no new work, so later sends
        // through this instance are rejected.
        executorService.shutdown();
    }
}
