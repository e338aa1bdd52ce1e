/*
 * The MRAID bridge of com.belbelix.sdk.mraid.MRAIDView: the creative's window.mraid object.
 * To native: command URLs mraid://<command>?<name>=<value>&..., one at a time; native answers each
 * with mraid.nativeCallComplete(). From native: the set* and fire* calls of MRAIDJsDriver and
 * MRAIDScreenMetrics. Sizes and positions are in dips.
 */
(function () {
    if (window.mraid) {
        return;
    }
    var mraid = window.mraid = {};

    var EVENTS = ['ready', 'error', 'stateChange', 'viewableChange', 'sizeChange', 'exposureChange',
        'audioVolumeChange'];
    var listeners = {};
    var state = 'loading';
    var placementType = 'inline';
    var viewable = false;
    var supported = {};
    var screenSize = {width: 0, height: 0};
    var maxSize = {width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0};
    var currentPosition = {x: 0, y: 0, width: 0, height: 0};
    var expandProperties = {width: 0, height: 0, useCustomClose: false, isModal: true};
    var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
    var resizeProperties = null;
    var appOrientation = {orientation: 'portrait', locked: false};
    var location = null;
    var queue = [];
    var sending = false;

    mraid.LogLevelEnum = {DEBUG: 0, INFO: 1, WARNING: 2, ERROR: 3, NONE: 4};
    mraid.logLevel = mraid.LogLevelEnum.NONE;

    function log(level, message) {
        if (level >= mraid.logLevel && mraid.logLevel !== mraid.LogLevelEnum.NONE && window.console) {
            console.log('mraid: ' + message);
        }
    }

    function isTrue(value) {
        return value === true || value === 'true';
    }

    function sendNext() {
        var url = queue.shift();
        sending = url !== undefined;
        if (sending) {
            window.location.href = url;
        }
    }

    function callNative(command, params) {
        var url = 'mraid://' + command;
        var separator = '?';
        for (var name in params) {
            if (params.hasOwnProperty(name) && params[name] !== undefined && params[name] !== null) {
                url += separator + encodeURIComponent(name) + '=' + encodeURIComponent(params[name]);
                separator = '&';
            }
        }
        log(mraid.LogLevelEnum.DEBUG, 'callNative ' + url);
        queue.push(url);
        if (!sending) {
            sendNext();
        }
    }

    function fire(event, args) {
        var list = (listeners[event] || []).slice();
        for (var i = 0; i < list.length; i++) {
            try {
                list[i].apply(window, args);
            } catch (e) {
                log(mraid.LogLevelEnum.ERROR, event + ' listener failed: ' + e);
            }
        }
    }

    function error(message, action) {
        log(mraid.LogLevelEnum.ERROR, action + ': ' + message);
        fire('error', [message, action]);
    }

    function copy(object) {
        var result = {};
        for (var name in object) {
            if (object.hasOwnProperty(name)) {
                result[name] = object[name];
            }
        }
        return result;
    }

    /* the creative's API */

    mraid.getVersion = function () {
        return '3.0';
    };

    mraid.addEventListener = function (event, listener) {
        if (EVENTS.indexOf(event) < 0 || typeof listener !== 'function') {
            error('Unknown event or no listener: ' + event, 'addEventListener');
            return;
        }
        listeners[event] = listeners[event] || [];
        if (listeners[event].indexOf(listener) < 0) {
            listeners[event].push(listener);
            callNative('addEventListener', {event: event});
        }
    };

    mraid.removeEventListener = function (event, listener) {
        var list = listeners[event];
        if (!list || list.length === 0) {
            error('No listener for ' + event, 'removeEventListener');
            return;
        }
        if (listener === undefined) {
            list.length = 0;
        } else if (list.indexOf(listener) >= 0) {
            list.splice(list.indexOf(listener), 1);
        }
        if (list.length === 0) {
            callNative('removeEventListener', {event: event});
        }
    };

    mraid.getState = function () {
        return state;
    };

    mraid.getPlacementType = function () {
        return placementType;
    };

    mraid.isViewable = function () {
        return viewable;
    };

    mraid.supports = function (feature) {
        return supported[feature] === true;
    };

    mraid.getScreenSize = function () {
        return copy(screenSize);
    };

    mraid.getMaxSize = function () {
        return copy(maxSize);
    };

    mraid.getDefaultPosition = function () {
        return copy(defaultPosition);
    };

    mraid.getCurrentPosition = function () {
        return copy(currentPosition);
    };

    mraid.getCurrentAppOrientation = function () {
        return copy(appOrientation);
    };

    mraid.getLocation = function () {
        return location === null ? -1 : copy(location);
    };

    mraid.getExpandProperties = function () {
        var properties = copy(expandProperties);
        properties.width = properties.width || maxSize.width;
        properties.height = properties.height || maxSize.height;
        return properties;
    };

    mraid.setExpandProperties = function (properties) {
        if (properties.width !== undefined) {
            expandProperties.width = Math.round(properties.width);
        }
        if (properties.height !== undefined) {
            expandProperties.height = Math.round(properties.height);
        }
        if (properties.useCustomClose !== undefined) {
            expandProperties.useCustomClose = isTrue(properties.useCustomClose);
        }
        callNative('setExpandProperties', {width: expandProperties.width, height: expandProperties.height,
            useCustomClose: expandProperties.useCustomClose});
    };

    mraid.useCustomClose = function (useCustomClose) {
        mraid.setExpandProperties({useCustomClose: useCustomClose});
    };

    mraid.getOrientationProperties = function () {
        return copy(orientationProperties);
    };

    mraid.setOrientationProperties = function (properties) {
        if (properties.allowOrientationChange !== undefined) {
            orientationProperties.allowOrientationChange = isTrue(properties.allowOrientationChange);
        }
        if (['portrait', 'landscape', 'none'].indexOf(properties.forceOrientation) >= 0) {
            orientationProperties.forceOrientation = properties.forceOrientation;
        }
        callNative('setOrientationProperties', orientationProperties);
    };

    mraid.getResizeProperties = function () {
        return resizeProperties === null ? null : copy(resizeProperties);
    };

    mraid.setResizeProperties = function (properties) {
        if (!properties || properties.width === undefined || properties.height === undefined
                || properties.offsetX === undefined || properties.offsetY === undefined) {
            error('width, height, offsetX and offsetY are required', 'setResizeProperties');
            return;
        }
        resizeProperties = {
            width: Math.round(properties.width),
            height: Math.round(properties.height),
            offsetX: Math.round(properties.offsetX),
            offsetY: Math.round(properties.offsetY),
            customClosePosition: properties.customClosePosition || 'top-right',
            allowOffscreen: properties.allowOffscreen === undefined ? true : isTrue(properties.allowOffscreen)
        };
        callNative('setResizeProperties', resizeProperties);
    };

    mraid.open = function (url) {
        callNative('open', {url: url});
    };

    mraid.expand = function (url) {
        callNative('expand', {url: url});
    };

    mraid.resize = function () {
        callNative('resize', {});
    };

    mraid.close = function () {
        callNative('close', {});
    };

    mraid.unload = function () {
        callNative('unload', {});
    };

    mraid.playVideo = function (url) {
        callNative('playVideo', {url: url});
    };

    mraid.storePicture = function (url) {
        callNative('storePicture', {url: url});
    };

    mraid.createCalendarEvent = function (parameters) {
        callNative('createCalendarEvent', {eventJSON: JSON.stringify(parameters)});
    };

    /* from native */

    mraid.nativeCallComplete = function () {
        sendNext();
    };

    mraid.setSupports = function (feature, value) {
        supported[feature] = isTrue(value);
    };

    mraid.setPlacementType = function (type) {
        placementType = type;
    };

    mraid.setScreenSize = function (width, height) {
        screenSize = {width: width, height: height};
    };

    mraid.setMaxSize = function (width, height) {
        maxSize = {width: width, height: height};
    };

    mraid.setDefaultPosition = function (x, y, width, height) {
        defaultPosition = {x: x, y: y, width: width, height: height};
    };

    mraid.setCurrentPosition = function (x, y, width, height) {
        currentPosition = {x: x, y: y, width: width, height: height};
    };

    mraid.setCurrentAppOrientation = function (orientation, locked) {
        appOrientation = {orientation: orientation, locked: isTrue(locked)};
    };

    mraid.setExpandPropertiesFromNative = function (width, height, isModal) {
        expandProperties.width = width;
        expandProperties.height = height;
        expandProperties.isModal = isTrue(isModal);
    };

    mraid.setOrientationPropertiesFromNative = function (allowOrientationChange, forceOrientation) {
        orientationProperties = {allowOrientationChange: isTrue(allowOrientationChange),
            forceOrientation: forceOrientation};
    };

    mraid.setCurrentLocation = function (lat, lon, type, accuracy, lastfix, ipservice) {
        location = {lat: lat, lon: lon, type: type, accuracy: accuracy, lastfix: lastfix, ipservice: ipservice};
    };

    mraid.fireReadyEvent = function () {
        fire('ready', []);
    };

    mraid.fireErrorEvent = function (message, action) {
        error(message, action);
    };

    mraid.fireStateChangeEvent = function (newState) {
        if (state !== newState) {
            state = newState;
            fire('stateChange', [state]);
        }
    };

    mraid.fireSizeChangeEvent = function (width, height) {
        fire('sizeChange', [width, height]);
    };

    mraid.fireViewableChangeEvent = function (isViewable) {
        if (viewable !== isTrue(isViewable)) {
            viewable = isTrue(isViewable);
            fire('viewableChange', [viewable]);
        }
    };

    mraid.fireExposureChangeEvent = function (exposedPercentage, visibleRectangle, occlusionRectangles) {
        fire('exposureChange', [exposedPercentage, visibleRectangle, occlusionRectangles]);
    };

    mraid.fireAudioVolumeChangeEvent = function (percentage) {
        fire('audioVolumeChange', [percentage]);
    };
}());
