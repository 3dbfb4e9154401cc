package uz.ilkhom.orto.ui.components

/**
 * Base URL used when loading the page that hosts the WLCM Payment Element SDK
 * into [WlcmPaymentWebView].
 */
internal const val WLCM_BASE_URL = "https://sdk.wlcm.uz/"

/**
 * Builds the self-contained payment page:
 *
 * - It loads the `wlcm-payment-element` custom element and scopes it to
 *   [orderId], colouring it with the given primary/background colours.
 * - The element does **not** paint its own submit button, so the page renders
 *   its own (localized [payLabel], spinner on click) and calls
 *   `el.submitPayment()` from it.
 * - The button is disabled on tap so the user can't double-tap, and is only
 *   re-enabled on a `payment-success` whose `success` flag is false, or when
 *   `submitPayment()` throws, so the user can try again.
 * - The result is forwarded to the hosting native surface via
 *   `AndroidBridge.onPaymentResult(boolean)` (or the iOS message handler), and
 *   the pay tap via `AndroidBridge.onPaymentStarted()`.
 *
 * [amountTiyn] is the order total in tiyn (so'm × 100). Colours are CSS hex
 * strings (e.g. `#RRGGBB`).
 */
internal fun wlcmPaymentHtml(
    orderId: Long,
    amountTiyn: Long,
    primaryColorHex: String,
    backgroundColorHex: String,
    payLabel: String,
): String =
    """
    <!doctype html>
    <html>
    <head>
      <meta charset="utf-8">
      <meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1">
      <script type="module" src="https://sdk.wlcm.uz/v1/wlcm-payment-element.js"></script>
      <style>
        html, body { margin: 0; padding: 16px; background: $backgroundColorHex; font-family: sans-serif; }
        /* Hidden until the SDK element has rendered, so the payment methods and the pay
           button appear together instead of the button flashing in first. */
        #content { visibility: hidden; }
        #loader {
          position: fixed; inset: 0; display: flex; align-items: center; justify-content: center;
          background: $backgroundColorHex;
        }
        #loader.hidden { display: none; }
        .spinner-lg {
          display: inline-block; width: 34px; height: 34px;
          border: 3px solid rgba(0,0,0,0.12); border-top-color: $primaryColorHex;
          border-radius: 50%; animation: wlcm-spin 0.8s linear infinite;
        }
        #pay-btn {
          display: flex; align-items: center; justify-content: center;
          width: 100%; min-height: 54px; margin-top: 20px; padding: 16px;
          border: none; border-radius: 16px; background: $primaryColorHex;
          color: #ffffff; font-size: 16px; font-weight: 600; cursor: pointer;
        }
        #pay-btn:disabled { opacity: 0.6; cursor: default; }
        .spinner {
          display: inline-block; width: 18px; height: 18px;
          border: 2px solid rgba(255,255,255,0.5); border-top-color: #ffffff;
          border-radius: 50%; animation: wlcm-spin 0.8s linear infinite;
        }
        @keyframes wlcm-spin { to { transform: rotate(360deg); } }
      </style>
    </head>
    <body>
      <div id="loader"><span class="spinner-lg"></span></div>

      <div id="content">
        <!-- amount is in tiyn (so'm × 100), the subunit the payment providers charge in. -->
        <wlcm-payment-element
          order-id="$orderId"
          amount="$amountTiyn"
          color-primary="$primaryColorHex"
          color-background="$backgroundColorHex"
          border-radius="16px"></wlcm-payment-element>

        <!-- The SDK does not render its own submit button; the integrator supplies one
             and calls submitPayment() (see the WLCM JS-control docs). -->
        <button id="pay-btn" type="button">$payLabel</button>
      </div>

      <script>
        function notifyNative(success) {
          if (window.AndroidBridge && window.AndroidBridge.onPaymentResult) {
            window.AndroidBridge.onPaymentResult(!!success);
          } else if (window.webkit && window.webkit.messageHandlers && window.webkit.messageHandlers.paymentResult) {
            window.webkit.messageHandlers.paymentResult.postMessage(!!success);
          }
        }
        // Fired when the user commits to paying (taps the button). Payme/Click redirect
        // out-of-app and never fire `payment-success`, so native uses this to start polling
        // the order status from the actual pay action rather than from order creation.
        function notifyPaymentStarted() {
          if (window.AndroidBridge && window.AndroidBridge.onPaymentStarted) {
            window.AndroidBridge.onPaymentStarted();
          } else if (window.webkit && window.webkit.messageHandlers && window.webkit.messageHandlers.paymentStarted) {
            window.webkit.messageHandlers.paymentStarted.postMessage(true);
          }
        }
        var el = document.querySelector('wlcm-payment-element');
        var payBtn = document.getElementById('pay-btn');
        var payLabel = payBtn.textContent;

        function setBusy(busy) {
          payBtn.disabled = busy;
          payBtn.innerHTML = busy ? '<span class="spinner"></span>' : payLabel;
        }

        el.addEventListener('payment-success', function (e) {
          var ok = e && e.detail && e.detail.success;
          // Re-enable on failure/decline so the user can fix details and retry.
          if (!ok) setBusy(false);
          notifyNative(ok);
        });

        payBtn.addEventListener('click', function () {
          if (payBtn.disabled) return;
          setBusy(true);
          // Signal before submitPayment(): redirect providers may navigate away immediately,
          // so we must hand the cue to native first to guarantee it lands.
          notifyPaymentStarted();
          // If submitPayment throws synchronously the flow never started — restore the button.
          try { el.submitPayment(); } catch (e) { setBusy(false); }
        });

        // Reveal the form + pay button together only once the SDK's custom element has been
        // defined (its module script loaded and the element upgraded), so the payment methods
        // don't pop in after the button. A short settle delay lets the element paint its
        // internal fields first; a fallback timer guarantees we never get stuck on the loader
        // (e.g. if the module fails to load).
        var revealed = false;
        function revealOnce() {
          if (revealed) return;
          revealed = true;
          document.getElementById('loader').classList.add('hidden');
          document.getElementById('content').style.visibility = 'visible';
        }
        if (window.customElements && customElements.whenDefined) {
          customElements.whenDefined('wlcm-payment-element').then(function () {
            setTimeout(revealOnce, 200);
          });
        }
        setTimeout(revealOnce, 8000);
      </script>
    </body>
    </html>
    """.trimIndent()
