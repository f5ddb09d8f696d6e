/* MRAID 3.0 bridge. The page calls window.mraid; the SDK answers through window.mraidbridge.
   Commands go to the SDK one at a time as mraid://<command>?url=... navigations. */
(function () {
    if (window.mraid) return;
    var state = 'loading', placement = 'interstitial', viewable = false, supported = {};
    var screenSize = {width: 0, height: 0}, maxSize = {width: 0, height: 0};
    var defaultPosition = {x: 0, y: 0, width: 0, height: 0}, currentPosition = {x: 0, y: 0, width: 0, height: 0};
    var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
    var resizeProperties = {}, orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
    var listeners = {}, queue = [], busy = false;

    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args || []); });
    }
    function error(message, action) { fire('error', [message, action]); }
    function send(command, url) {
        queue.push('mraid://' + command + (url !== undefined ? '?url=' + encodeURIComponent(url) : ''));
        next();
    }
    function next() {
        if (busy || !queue.length) return;
        busy = true;
        window.location.href = queue.shift();
    }
    function copy(o) { var r = {}; for (var k in o) r[k] = o[k]; return r; }
    function merge(target, source) { for (var k in source) target[k] = source[k]; }
    function notSupported(action) { return function () { error('Not supported', action); }; }

    window.mraid = {
        getVersion: function () { return '3.0'; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            listeners[event] = listener ? (listeners[event] || []).filter(function (l) { return l !== listener; }) : [];
        },
        getState: function () { return state; },
        getPlacementType: function () { return placement; },
        isViewable: function () { return viewable; },
        supports: function (feature) { return supported[feature] === true; },
        open: function (url) { send('open', url); },
        close: function () { send('close'); },
        unload: function () { send('close'); },
        playVideo: function (url) { send('open', url); },
        expand: notSupported('expand'),
        resize: notSupported('resize'),
        storePicture: notSupported('storePicture'),
        createCalendarEvent: notSupported('createCalendarEvent'),
        useCustomClose: notSupported('useCustomClose'),
        getScreenSize: function () { return copy(screenSize); },
        getMaxSize: function () { return copy(maxSize); },
        getDefaultPosition: function () { return copy(defaultPosition); },
        getCurrentPosition: function () { return copy(currentPosition); },
        getExpandProperties: function () { return copy(expandProperties); },
        setExpandProperties: function (p) { merge(expandProperties, p); },
        getResizeProperties: function () { return copy(resizeProperties); },
        setResizeProperties: function (p) { merge(resizeProperties, p); },
        getOrientationProperties: function () { return copy(orientationProperties); },
        setOrientationProperties: function (p) { merge(orientationProperties, p); },
        getCurrentAppOrientation: function () {
            return {orientation: screenSize.width > screenSize.height ? 'landscape' : 'portrait', locked: false};
        },
        getLocation: function () { return -1; }
    };

    window.mraidbridge = {
        notifyReady: function () {
            state = 'default';
            fire('stateChange', [state]);
            fire('ready');
        },
        setSupports: function (features) { merge(supported, features); },
        setPlacementType: function (type) { placement = type; },
        setScreenSize: function (width, height) { screenSize = {width: width, height: height}; },
        setMaxSize: function (width, height) { maxSize = {width: width, height: height}; },
        setDefaultPosition: function (x, y, width, height) { defaultPosition = {x: x, y: y, width: width, height: height}; },
        setCurrentPosition: function (x, y, width, height) {
            currentPosition = {x: x, y: y, width: width, height: height};
            fire('sizeChange', [width, height]);
        },
        setViewable: function (isViewable) {
            viewable = isViewable;
            fire('viewableChange', [viewable]);
            fire('exposureChange', [viewable ? 100 : 0, null, null]);
        },
        nativeCallComplete: function (command) {
            busy = false;
            if (command === 'close') { state = 'hidden'; fire('stateChange', [state]); }
            next();
        }
    };
})();
