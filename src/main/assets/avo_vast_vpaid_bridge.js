/*
 * Bridge between a VPAID 2.0 creative and the SDK: the player's calls (VpaidWebView) go to the
 * creative, and the creative's events and answers go to window.Android (VpaidJavascriptInterface),
 * times in milliseconds.
 */
function AvoVPAIDWrapper(ad, ui) {
  this.ad = ad;
  this.ui = ui;
}

AvoVPAIDWrapper.EVENTS = {
  AdLoaded: function (w) { window.Android.onAdLoaded(); },
  AdStarted: function (w) { window.Android.onAdStarted(w.position(), w.duration()); },
  AdStopped: function (w) { window.Android.onAdStopped(w.position(), w.duration()); },
  AdSkipped: function (w) { window.Android.onAdSkipped(w.position(), w.duration()); },
  AdLinearChange: function (w) { window.Android.onAdLinearChange(!!w.ad.getAdLinear()); },
  AdSizeChange: function (w) { window.Android.onAdSizeChange(w.ad.getAdWidth(), w.ad.getAdHeight()); },
  AdExpandedChange: function (w) { window.Android.onAdExpandedChange(!!w.ad.getAdExpanded()); },
  AdSkippableStateChange: function (w) { window.Android.onAdSkippableStateChange(!!w.ad.getAdSkippableState()); },
  AdRemainingTimeChange: function (w) { window.Android.onAdRemainingTimeChange(w.remainingTime()); },
  AdDurationChange: function (w) { window.Android.onAdDurationChange(w.duration()); },
  AdVolumeChange: function (w) { window.Android.onAdVolumeChange(w.ad.getAdVolume(), w.position(), w.duration()); },
  AdImpression: function (w) { window.Android.onAdImpression(w.position(), w.duration()); },
  AdVideoStart: function (w) { window.Android.onAdVideoStart(w.position(), w.duration()); },
  AdVideoFirstQuartile: function (w) { window.Android.onAdVideoFirstQuartile(w.position(), w.duration()); },
  AdVideoMidpoint: function (w) { window.Android.onAdVideoMidpoint(w.position(), w.duration()); },
  AdVideoThirdQuartile: function (w) { window.Android.onAdVideoThirdQuartile(w.position(), w.duration()); },
  AdVideoComplete: function (w) { window.Android.onAdVideoComplete(w.position(), w.duration()); },
  AdClickThru: function (w, url, id, playerHandles) {
    window.Android.onAdClickThrough(url || '', id || '', !!playerHandles, w.position(), w.duration());
  },
  AdInteraction: function (w, id) { window.Android.onAdInteraction(id || ''); },
  AdUserAcceptInvitation: function (w) { window.Android.onAdUserAcceptInvitation(w.position(), w.duration()); },
  AdUserMinimize: function (w) { window.Android.onAdUserMinimize(w.position(), w.duration()); },
  AdUserClose: function (w) { window.Android.onAdUserClose(w.position(), w.duration()); },
  AdPaused: function (w) { window.Android.onAdPaused(w.position(), w.duration()); },
  AdPlaying: function (w) { window.Android.onAdPlaying(w.position(), w.duration()); },
  AdLog: function (w, message) { window.Android.onAdLog(String(message)); },
  AdError: function (w, message) { window.Android.onAdError(String(message)); }
};

/* VPAID times are seconds, negative when unknown; the SDK's are milliseconds, 0 when unknown. */
AvoVPAIDWrapper.millis = function (seconds) {
  return typeof seconds === 'number' && seconds > 0 ? Math.round(seconds * 1000) : 0;
};

AvoVPAIDWrapper.prototype.duration = function () {
  return AvoVPAIDWrapper.millis(this.ad.getAdDuration());
};

AvoVPAIDWrapper.prototype.remainingTime = function () {
  return AvoVPAIDWrapper.millis(this.ad.getAdRemainingTime());
};

AvoVPAIDWrapper.prototype.position = function () {
  return Math.max(0, this.duration() - this.remainingTime());
};

AvoVPAIDWrapper.prototype.subscribe = function () {
  var wrapper = this;
  for (var name in AvoVPAIDWrapper.EVENTS) {
    (function (handler) {
      wrapper.ad.subscribe(function () {
        var args = [wrapper].concat(Array.prototype.slice.call(arguments));
        handler.apply(null, args);
      }, name);
    })(AvoVPAIDWrapper.EVENTS[name]);
  }
};

AvoVPAIDWrapper.prototype.getHandshakeVersion = function (version) {
  var playerVersion = typeof version === 'number' ? version.toFixed(1) : String(version);
  window.Android.onHandshakeVersionResult(String(this.ad.handshakeVersion(playerVersion)));
};

AvoVPAIDWrapper.prototype.initAd = function (width, height, viewMode, bitrate, creativeData, environmentVars) {
  this.ui.resize(width, height);
  this.subscribe();
  this.ad.initAd(width, height, viewMode, bitrate, creativeData || {}, environmentVars);
  window.Android.onAdInited();
};

AvoVPAIDWrapper.prototype.startAd = function () { this.ad.startAd(); };
AvoVPAIDWrapper.prototype.stopAd = function () { this.ad.stopAd(); };
AvoVPAIDWrapper.prototype.pauseAd = function () { this.ad.pauseAd(); };
AvoVPAIDWrapper.prototype.resumeAd = function () { this.ad.resumeAd(); };
AvoVPAIDWrapper.prototype.skipAd = function () { this.ad.skipAd(); };
AvoVPAIDWrapper.prototype.expandAd = function () { this.ad.expandAd(); };
AvoVPAIDWrapper.prototype.collapseAd = function () { this.ad.collapseAd(); };
AvoVPAIDWrapper.prototype.setAdVolume = function (volume) { this.ad.setAdVolume(volume); };

AvoVPAIDWrapper.prototype.resizeAd = function (width, height, viewMode) {
  this.ui.resize(width, height);
  this.ad.resizeAd(width, height, viewMode);
};

AvoVPAIDWrapper.prototype.getAdDuration = function () {
  window.Android.onGetAdDurationResult(this.duration());
};
AvoVPAIDWrapper.prototype.getAdExpanded = function () {
  window.Android.onGetAdExpandedResult(!!this.ad.getAdExpanded());
};
AvoVPAIDWrapper.prototype.getAdLinear = function () {
  window.Android.onGetAdLinearResult(!!this.ad.getAdLinear());
};
AvoVPAIDWrapper.prototype.getAdRemainingTime = function () {
  window.Android.onGetAdRemainingTimeResult(this.remainingTime());
};
AvoVPAIDWrapper.prototype.getAdSkippableState = function () {
  window.Android.onGetAdSkippableStateResult(!!this.ad.getAdSkippableState());
};
AvoVPAIDWrapper.prototype.getAdVolume = function () {
  window.Android.onGetAdVolumeResult(this.ad.getAdVolume());
};
