/* Injected into each page (lines are joined without newlines, so no line comments).
   On a touch, tells window.KODE_DOWNLOADER what is under the finger: a video, an image or a link. */
(function () {
    if (window.__kodeContextMenu) { return; }
    window.__kodeContextMenu = true;
    document.addEventListener('touchstart', function (event) {
        var node = event.target;
        while (node && node.tagName) {
            var tag = node.tagName.toLowerCase();
            if (tag === 'video') {
                var src = node.currentSrc || node.src;
                if (!src) { var source = node.querySelector('source'); src = source ? source.src : ''; }
                if (src) { window.KODE_DOWNLOADER.onVideoFound(src); }
                return;
            }
            if (tag === 'img') {
                if (node.src) { window.KODE_DOWNLOADER.onImageFound(node.src); }
                return;
            }
            if (tag === 'a' && node.href) {
                window.KODE_DOWNLOADER.onLinkFound(node.href);
                return;
            }
            node = node.parentNode;
        }
    }, true);
})();
