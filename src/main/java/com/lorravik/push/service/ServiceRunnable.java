/*
 * Captures a service and a message at construction and, when run, passes that message to the
 * service's handleMessage.
 */
package com.lorravik.push.service;

class ServiceRunnable implements Runnable {

  final PushService service;
  final String message;

  ServiceRunnable(PushService service, String message) {
    this.service = service;
    this.message = message;
  }

  @Override
  public void run() {
    service.handleMessage(message);
  }
}
