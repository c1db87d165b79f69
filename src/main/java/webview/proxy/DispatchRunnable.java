/*
 * Each instance carries an integer kind, which selects the branch that run() takes, plus a target
 * and an argument. Their types depend on the kind and are cast without checks, so a mismatched
 * pair fails with ClassCastException. The branches cover delivering a future's result to a
 * callback, deleting an app instance through a task completion, and wiring camera input and output
 * surfaces to GL renderers. Others forward a JavaScript channel message, apply recorder and audio
 * source state changes, register providers, prepare a thread before a task, and store a user id.
 * Any kind outside 0 to 28 falls to the default branch.
 */
package webview.proxy;

import callbacks.RecorderCallback;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.ImageWriter;
import android.os.StrictMode;
import android.view.Surface;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import metadata.MetadataStore;

// Runs one of several deferred actions, chosen by kind, on a target and an argument.
public final class DispatchRunnable implements Runnable {

    /**
     * Values 0 to 28 have their own cases. Every other value, including negatives, reaches the
     * default branch that stores a user id.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on, for example a ResultFuture for kind 0 or a
     * DefaultSurfaceProcessor for kinds 5 to 7.
     */
    public final Object target;
    /**
     * The second operand, cast per kind to a callback, request, runnable or plain value.
     */
    public final Object argument;

    /**
     * Parameters come in the order target, kind, argument, while the fields list kind first, so
     * callers must pass the target first.
     */
    public DispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Only the default branch sets this flag. It records whether the incoming user id matches
        // the one already stored.
        boolean unchanged = false;
        switch (this.kind) {
            case 0:
                // Kind 0: get() blocks the running thread until the future finishes, and the
                // resolved value then goes to deliverResult. An interruption or a failure inside
                // the future goes to deliverError instead.
                futures.ResultFuture resultFuture = (futures.ResultFuture) target;
                final ResultCallback resultCallback = (ResultCallback) argument;
                try {
                    Object obj = resultFuture.get();
                    ResultDispatcher.deliverResult((results.ResolvedResult) obj, resultCallback);
                    return;
                } catch (InterruptedException | ExecutionException exception) {
                    ResultDispatcher.deliverError(exception, resultCallback);
                    return;
                }
            case 1:
                ImageWriter imageWriter = (ImageWriter) this.argument;
                ((imaging.ImageReleaseListener) target).onImageReleased(imageWriter);
                return;
            case 2:
                // Kind 2: the target string is the name used to look up the app instance.
                String str = (String) target;
                tasks.TaskCompletion taskCompletion = (tasks.TaskCompletion) argument;
                HashMap map = coreplugin.CorePlugin.registry;
                try {
                    core.AppInstance appInstance = core.AppInstance.getInstance(str);
                    // An IllegalStateException from delete() is swallowed, so the completion still
                    // receives a null result. Any other exception, including one from getInstance,
                    // goes to setException.
                    try {
                        appInstance.delete();
                    } catch (IllegalStateException unused) {
                    }
                    taskCompletion.setResult(null);
                } catch (Exception exception) {
                    taskCompletion.setException(exception);
                }
                return;
            case 3:
                ((messagingplugin.MessagingPlugin) target).callback.invoke((String) argument);
                return;
            case 4:
                FlutterFirebaseMessagingBackgroundService.H.Q((Intent) target, (CountDownLatch) argument);
                return;
            case 5:
                ((processing.DefaultSurfaceProcessor) target).pendingTasks.add((processing.ProcessorTask) argument);
                return;
            case 6:
                processing.DefaultSurfaceProcessor surfaceProcessor = (processing.DefaultSurfaceProcessor) target;
                processing.SurfaceOutput surfaceOutput = (processing.SurfaceOutput) argument;
                // Kind 6: getSurface receives the processor's executor and a DispatchConsumer of
                // kind 2 bound to this processor and output. The returned surface is registered
                // with the GL renderer and recorded in outputSurfaces, keyed by the SurfaceOutput.
                Surface outputSurface = surfaceOutput.getSurface(surfaceProcessor.executor, new consumers.DispatchConsumer(surfaceProcessor, 2, surfaceOutput));
                surfaceProcessor.glRenderer.registerOutputSurface(outputSurface);
                surfaceProcessor.outputSurfaces.put(surfaceOutput, outputSurface);
                return;
            case 7:
                processing.DefaultSurfaceProcessor surfaceProcessor2 = (processing.DefaultSurfaceProcessor) target;
                int inputCount = surfaceProcessor2.inputSurfaceCount;
                // Kind 7 bumps inputSurfaceCount before any renderer check, so the count grows
                // even when a check below throws.
                surfaceProcessor2.inputSurfaceCount = inputCount + 1;
                processing.GlRenderer glRenderer = surfaceProcessor2.glRenderer;
                // The renderer's initialized flag and GL thread are checked before a
                // SurfaceTexture is bound to its external texture id.
                glutil.GlUtils.checkInitialized(glRenderer.initialized, true);
                glutil.GlUtils.checkGlThread(glRenderer.glThread);
                int textureId = glRenderer.externalTextureId;
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                MessageSupport.SurfaceRequest surfaceRequest = (MessageSupport.SurfaceRequest) argument;
                // The buffer size follows the requested resolution; for example, a 1920x1080
                // request yields 1920x1080 buffers.
                surfaceTexture.setDefaultBufferSize(surfaceRequest.resolution.getWidth(), surfaceRequest.resolution.getHeight());
                Surface surface = new Surface(surfaceTexture);
                runnables.IndexedRunnable cancelTask = new runnables.IndexedRunnable(surfaceProcessor2, 25, surfaceRequest);
                // If the request is cancelled, an IndexedRunnable of kind 25 runs on the
                // processor's executor. The release callback handed to provideSurface receives the
                // request, the texture and the surface.
                surfaceRequest.setCancellationListener(surfaceProcessor2.executor, cancelTask);
                processing.SurfaceReleaseCallback releaseCallback = new processing.SurfaceReleaseCallback(surfaceProcessor2, surfaceRequest, surfaceTexture, surface);
                surfaceRequest.provideSurface(surface, surfaceProcessor2.executor, releaseCallback);
                // The processor itself becomes the frame listener on its handler, registered only
                // after the surface has been provided.
                surfaceTexture.setOnFrameAvailableListener(surfaceProcessor2, surfaceProcessor2.handler);
                return;
            case 8:
                // Kind 8: the AtomicReference is read at run time, so the consumer current at that
                // moment receives an OutputEvent that wraps the output.
                processing.SurfaceOutput surfaceOutput2 = (processing.SurfaceOutput) target;
                // getClass() throws NullPointerException when the output is null, before any event
                // is built.
                surfaceOutput2.getClass();
                ((functions.EventConsumer) ((AtomicReference) argument).get()).accept(new MessageSupport.OutputEvent(surfaceOutput2));
                return;
            case 9:
                dualprocessing.DualSurfaceProcessor dualProcessor = (dualprocessing.DualSurfaceProcessor) target;
                int dualInputCount = dualProcessor.inputSurfaceCount;
                // Kind 9 follows kind 7 for the dual processor, but the request's primary flag
                // picks the primary or the secondary external texture.
                dualProcessor.inputSurfaceCount = dualInputCount + 1;
                MessageSupport.SurfaceRequest surfaceRequest2 = (MessageSupport.SurfaceRequest) argument;
                dualprocessing.DualGlRenderer dualRenderer = dualProcessor.glRenderer;
                glutil.GlUtils.checkInitialized(dualRenderer.initialized, true);
                glutil.GlUtils.checkGlThread(dualRenderer.glThread);
                boolean primary = surfaceRequest2.primary;
                int textureId2 = primary ? dualRenderer.primaryTextureId : dualRenderer.secondaryTextureId;
                SurfaceTexture surfaceTexture2 = new SurfaceTexture(textureId2);
                surfaceTexture2.setDefaultBufferSize(surfaceRequest2.resolution.getWidth(), surfaceRequest2.resolution.getHeight());
                Surface surface2 = new Surface(surfaceTexture2);
                TextureReleaseCallback releaseCallback2 = new TextureReleaseCallback(dualProcessor, surfaceTexture2, surface2);
                surfaceRequest2.provideSurface(surface2, dualProcessor.executor, releaseCallback2);
                // The new texture is stored in the matching slot. Only the secondary texture
                // registers the processor as its frame listener here; the primary one gets no
                // listener from this branch.
                if (primary) {
                    dualProcessor.primaryTexture = surfaceTexture2;
                    return;
                } else {
                    dualProcessor.secondaryTexture = surfaceTexture2;
                    surfaceTexture2.setOnFrameAvailableListener(dualProcessor, dualProcessor.handler);
                    return;
                }
            case 10:
                dualprocessing.DualSurfaceProcessor dualProcessor2 = (dualprocessing.DualSurfaceProcessor) target;
                processing.SurfaceOutput surfaceOutput3 = (processing.SurfaceOutput) argument;
                // Kind 10 follows kind 6 for the dual processor, using a DispatchConsumer of kind
                // 3.
                Surface outputSurface2 = surfaceOutput3.getSurface(dualProcessor2.executor, new consumers.DispatchConsumer(dualProcessor2, 3, surfaceOutput3));
                dualProcessor2.glRenderer.registerOutputSurface(outputSurface2);
                dualProcessor2.outputSurfaces.put(surfaceOutput3, outputSurface2);
                return;
            case 11:
                HashSet hashSet = new HashSet();
                filters.IdFilter idFilter = (filters.IdFilter) target;
                // Kind 11 accepts a null filter. The getClass() call below throws
                // NullPointerException when the session's config is null.
                if (idFilter != null) {
                    hashSet.addAll(idFilter.ids);
                }
                ((MessageSupport.SessionConfig) ((MessageSupport.CameraSession) this.argument).config).getClass();
                return;
            case 12:
                // Kind 12 sends the channel and the message as a two-element list on the
                // JavaScriptChannel.postMessage channel. The registrar supplies both the messenger
                // and the codec, and the reply goes to an IndexedReply of kind 28 that wraps a
                // ReplyHandler.
                replies.ReplyHandler replyHandler = new replies.ReplyHandler(2);
                javascript.JsChannel jsChannel = (javascript.JsChannel) target;
                String message = (String) argument;
                kotlinsupport.Assertions.checkParameter(message, "messageArg");
                registrar.ApiRegistrar apiRegistrar = jsChannel.api.registrar;
                // Throws NullPointerException when the channel's registrar is null, before the
                // codec is read.
                apiRegistrar.getClass();
                messenger.MessageCodec channelCodec = apiRegistrar.getCodec();
                new channels.BasicMessageChannel((messenger.BinaryMessenger) apiRegistrar.messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", channelCodec, null).send(collections.ListUtils.listOf(new Object[] {jsChannel, message}), new replyhandlers.IndexedReply(28, replyHandler));
                return;
            case 13:
                recorder.VideoRecorder videoRecorder = (recorder.VideoRecorder) target;
                // Kind 13 stores the new state first, then acts only on a real transition; a
                // repeat of the current state is only logged.
                recorder.VideoSourceState previousState = videoRecorder.videoSourceState;
                recorder.VideoSourceState newState = (recorder.VideoSourceState) argument;
                videoRecorder.videoSourceState = newState;
                if (previousState != newState) {
                    logging.Logger.debug("Recorder", "Video source has transitioned to state: " + newState);
                    // Going inactive with a recording in progress sets sourceStopped and stops the
                    // active recording if it is not yet finalized. Without one, any pending source
                    // timeout is cancelled and cleared, and the recorder is reset with false.
                    if (newState == recorder.VideoSourceState.INACTIVE) {
                        recorder.ActiveRecording activeRecording = videoRecorder.activeRecording;
                        if (videoRecorder.inProgressRecording != null) {
                            videoRecorder.sourceStopped = true;
                            if (activeRecording != null && !activeRecording.finalized) {
                                videoRecorder.stopRecording(activeRecording, 4, null);
                            }
                        } else {
                            recorder.SourceTimeout sourceTimeout = videoRecorder.sourceTimeout;
                            if (sourceTimeout != null) {
                                // The cancelled flag keeps the future from being cancelled twice.
                                // The timeout field is nulled whether or not it was already
                                // cancelled.
                                if (!sourceTimeout.cancelled) {
                                    sourceTimeout.cancelled = true;
                                    Future future = sourceTimeout.future;
                                    if (future != null) {
                                        future.cancel(false);
                                        sourceTimeout.future = null;
                                    }
                                }
                                videoRecorder.sourceTimeout = null;
                            }
                            videoRecorder.resetState(false);
                        }
                    } else if (newState == recorder.VideoSourceState.ACTIVE_NON_STREAMING) {
                        // On ACTIVE_NON_STREAMING, the encoder is told the source stopped only if
                        // this call actually cancels sourceTimeoutFuture. cancel returns false
                        // when the future already completed or was cancelled.
                        Future future2 = videoRecorder.sourceTimeoutFuture;
                        if (future2 != null && future2.cancel(false)) {
                            encoder.Encoder videoEncoder = videoRecorder.videoEncoder;
                            if (videoEncoder != null) {
                                recorder.VideoRecorder.signalSourceStopped(videoEncoder);
                            }
                        }
                    }
                } else {
                    logging.Logger.debug("Recorder", "Video source transitions to the same state: " + newState);
                }
                return;
            case 14:
                Runnable runnable = (Runnable) this.argument;
                ((executors.ForwardingExecutor) target).execute(runnable);
                return;
            case 15:
                recorder.ActiveRecording recording = (recorder.ActiveRecording) target;
                recording.eventListener.accept((recorder.RecordEvent) this.argument);
                return;
            case 16:
                recorder.VideoOutput videoOutput = (recorder.VideoOutput) target;
                session.SessionSurface activeSurface = videoOutput.activeSurface;
                // Kind 16 compares by reference, so only the current active surface restarts the
                // stream; any other surface is ignored.
                if (((processing.ProcessorSurface) this.argument) == activeSurface) {
                    videoOutput.restartStream();
                    return;
                }
                return;
            case 17:
                recorder.StreamStateObserver streamObserver = (recorder.StreamStateObserver) target;
                // Kind 17: getClass() throws NullPointerException for a null observer. Otherwise
                // the observer is removed from both the capture config callbacks and the session
                // callbacks.
                streamObserver.getClass();
                session.ConfigBuilderBase configBuilder = (session.ConfigBuilder) this.argument;
                ((ArrayList) configBuilder.captureConfig.callbacks).remove(streamObserver);
                configBuilder.sessionCallbacks.remove(streamObserver);
                return;
            case 18:
                recorder.SurfaceHolder surfaceHolder = ((recorder.SurfaceUpdate) target).surfaceHolder;
                Object obj2 = this.argument;
                surfaceHolder.listener.onSurfaceChanged((Surface) obj2);
                return;
            case 19:
                components.DeferredProvider deferredProvider = (components.DeferredProvider) target;
                inject.Provider provider = (inject.Provider) this.argument;
                // Kind 19 allows one delegate: a second call finds delegate no longer UNSET and
                // throws. The handler is taken and cleared and the delegate is set under the
                // provider's lock, and onProviderReady runs after the lock is released.
                if (deferredProvider.delegate != components.DeferredProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                inject.DeferredHandler pendingHandler;
                synchronized (deferredProvider) {
                    pendingHandler = deferredProvider.pendingHandler;
                    deferredProvider.pendingHandler = null;
                    deferredProvider.delegate = provider;
                }
                pendingHandler.onProviderReady(provider);
                return;
            case 20:
                components.SetProvider setProvider = (components.SetProvider) target;
                inject.Provider provider2 = (inject.Provider) this.argument;
                synchronized (setProvider) {
                    // Kind 20: while values is still null, the provider is queued. Once values
                    // exists, the provider is resolved with get() under the lock and its value is
                    // added at once.
                    if (setProvider.values == null) {
                        setProvider.pendingProviders.add(provider2);
                    } else {
                        setProvider.values.add(provider2.get());
                    }
                }
                return;
            case 21:
                // Kind 21: the handler is taken from the entry's key and receives the event.
                events.EventHandler eventHandler = (events.EventHandler) ((Map.Entry) target).getKey();
                events.Event event = (events.Event) this.argument;
                eventHandler.handle(event);
                return;
            case 22:
                threading.ThreadConfig threadConfig = (threading.ThreadConfig) target;
                // Kind 22 sets the thread priority and then the StrictMode policy, if any, before
                // running the task, so the task runs under both settings.
                android.os.Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                Runnable runnable2 = (Runnable) this.argument;
                runnable2.run();
                return;
            case 23:
                Callable callable = (Callable) target;
                concurrent.CompletableResult completableResult = (threading.TaskFuture) ((holders.FutureHolder) this.argument).future;
                // Kind 23 runs the callable on the current thread. Its value completes the
                // holder's future, and any Exception it throws fails that future instead; Errors
                // are not caught here.
                try {
                    Object callResult = callable.call();
                    completableResult.complete(callResult);
                    return;
                } catch (Exception exception) {
                    completableResult.fail(exception);
                    return;
                }
            case 24:
                RecorderCallback recorderCallback = (RecorderCallback) target;
                recorderCallback.getClass();
                Throwable error = (Throwable) this.argument;
                logging.Logger.error("Recorder", "Error occurred after audio source started.", error);
                // Kind 24 logs every error, but only an AudioSourceException is passed on to the
                // callback's error consumer.
                if (error instanceof audio.AudioSourceException) {
                    ((consumers.DispatchConsumer) recorderCallback.errorConsumer).accept(error);
                    return;
                }
                return;
            case 25:
                audio.AudioSource audioSource = (audio.AudioSource) target;
                // Kind 25 acts only for ordinals 0 and 1; ordinal 2 throws AssertionError and any
                // higher ordinal returns. Example: at ordinal 1 with provider A, argument B
                // switches the source to B, while argument A changes nothing.
                int ordinal = audioSource.state.ordinal();
                if (ordinal != 0 && ordinal != 1) {
                    if (ordinal != 2) {
                        return;
                    }
                    throw new AssertionError("AudioSource is released");
                }
                encoder.BufferProvider currentProvider = audioSource.bufferProvider;
                encoder.BufferProvider newProvider = (encoder.BufferProvider) this.argument;
                if (currentProvider != newProvider) {
                    audioSource.setBufferProvider(newProvider);
                    return;
                }
                return;
            case 26:
                concurrent.Completer completer = (concurrent.Completer) this.argument;
                audio.AudioSource audioSource2 = (audio.AudioSource) target;
                audioSource2.getClass();
                try {
                    int ordinal2 = audioSource2.state.ordinal();
                    // Kind 26 releases the source only from ordinal 0 or 1. It drops the buffer
                    // provider, marks the capture input closed, schedules one close task (only the
                    // caller that flips closed does so), clears the callbacks and sets RELEASED.
                    // Any Throwable goes to setException; otherwise the completer gets null.
                    if (ordinal2 == 0 || ordinal2 == 1) {
                        audioSource2.setBufferProvider(null);
                        audioSource2.captureInput.closed.getAndSet(true);
                        audio.AudioStream audioStream = audioSource2.audioStream;
                        if (!audioStream.closed.getAndSet(true)) {
                            audio.AudioStreamTask closeTask = new audio.AudioStreamTask(audioStream, 3);
                            audioStream.executor.execute(closeTask);
                        }
                        audioSource2.clearCallbacks();
                        audioSource2.setState(audio.AudioState.RELEASED);
                    }
                    completer.set(null);
                    return;
                } catch (Throwable failure) {
                    completer.setException(failure);
                    return;
                }
            case 27:
                // Kind 27 copies the source's amplitude into the recorder reached through the
                // callback.
                double amplitude = ((audio.AudioSource) target).amplitude;
                ((recorder.VideoRecorder) ((RecorderCallback) this.argument).recorder).audioAmplitude = amplitude;
                return;
            case 28:
                Object obj3 = this.argument;
                // Kind 28 stores Boolean.FALSE in the target store, keyed by the string argument.
                Boolean bool2 = Boolean.FALSE;
                ((reporting.KeyValueStore) target).putValue((String) obj3, bool2);
                return;
            default:
                reporting.Reporter reporter = (reporting.Reporter) target;
                String value = (String) this.argument;
                MetadataStore metadataStore = reporter.controller.metadata;
                metadataStore.getClass();
                // Default branch: the value goes through StringUtils.truncate with 1024 before it
                // is compared and stored. Example: stored "abc" and new "abc" return early with no
                // write or task, both null also return early, and null over "abc" is written.
                String truncated = text.StringUtils.truncate(1024, value);
                AtomicMarkableReference reference = (AtomicMarkableReference) metadataStore.userId;
                // Read, compare and set happen under the reference's lock, so no update can slip
                // in between check and write; the write sets the mark to true. After the lock, an
                // IndexedTask of kind 4 is submitted to the worker pool.
                synchronized (reference) {
                    String current = (String) ((AtomicMarkableReference) metadataStore.userId).getReference();
                    if (truncated == null) {
                        if (current == null) {
                            unchanged = true;
                        }
                    } else {
                        unchanged = truncated.equals(current);
                    }
                    // Nothing to persist when the value did not change.
                    if (unchanged) {
                        return;
                    }
                    ((AtomicMarkableReference) metadataStore.userId).set(truncated, true);
                }
                ((workers.WorkerPool) metadataStore.workers).worker.submit(new audio.IndexedTask(4, metadataStore));
                return;
        }

    }
}
