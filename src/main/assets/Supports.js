/*
 * Supports.js: the native side of the page bridge. MainFragment injects it before the application
 * URL loads, and the app then calls AppWrap.publish(name, data) and sets AppWrap.launchOptions.
 * The page registers its handlers with AppWrap.subscribe(name, fn).
 */
if (typeof window.AppWrap === "undefined") {
    window.AppWrap = {
        launchOptions: {},
        handlers: {},
        subscribe: function (name, fn) {
            (this.handlers[name] = this.handlers[name] || []).push(fn);
        },
        publish: function (name, data) {
            var list = this.handlers[name] || [];
            for (var i = 0; i < list.length; i++) {
                list[i](data);
            }
        }
    };
}
