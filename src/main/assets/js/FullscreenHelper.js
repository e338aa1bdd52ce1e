/* Injected into each page (lines are joined without newlines, so no line comments).
   When a video goes full screen, hands it to window.KODE_FULLSCREEN_HELPER with the position
   reached in whole seconds, the page title and host, so the app's own player takes over. */
(function () {
    if (window.__kodeFullscreenHelper) { return; }
    window.__kodeFullscreenHelper = true;
    function onFullscreen() {
        var element = document.fullscreenElement || document.webkitFullscreenElement;
        if (!element) { return; }
        var video = element.tagName && element.tagName.toLowerCase() === 'video' ? element : element.querySelector('video');
        if (!video) { return; }
        var src = video.currentSrc || video.src;
        if (!src || src.indexOf('blob:') === 0) { return; }
        window.KODE_FULLSCREEN_HELPER.onFullscreen(src, Math.floor(video.currentTime || 0), document.title, window.location.host);
    }
    document.addEventListener('fullscreenchange', onFullscreen, true);
    document.addEventListener('webkitfullscreenchange', onFullscreen, true);
})();
