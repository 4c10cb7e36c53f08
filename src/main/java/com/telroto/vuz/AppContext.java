/*
 * Keeps a registry of application objects in four separate tables (modules, controllers, resources
 * and menu items), each keyed by the fully qualified name of the object's runtime class. Callers
 * register objects during start-up and later look them up by passing that class name, so each
 * table holds at most one object per concrete class.
 */
package com.telroto.vuz;

import com.telroto.vuz.ui.AppModule;
import com.telroto.vuz.ui.Controller;
import com.telroto.vuz.ui.Module;
import com.telroto.vuz.ui.menu.ZMenuItem;

import java.util.Hashtable;

public class AppContext {
    private Hashtable modules;
    private Hashtable controllers;
    private Hashtable resources;
    private Hashtable menus;

    public AppContext()
    {
        modules = new Hashtable();
        controllers = new Hashtable();
        resources = new Hashtable();
        menus = new Hashtable();
    }

    public void addModule(Module mod)
    {
        if(mod == null)
            return;

        // Because the key is the runtime class name, a second module of the same class replaces
        // the first; a null module is ignored rather than stored.
        this.modules.put(mod.getClass().getName(), mod);
    }

    public AppModule getModule(String className)
    {
        Object obj = this.modules.get(className);
        if(obj == null)
            return null;
        // The stored value is cast to AppModule, so a registered Module that is not an AppModule
        // throws ClassCastException here.
        return (AppModule)obj;
    }

    public void addMenuItem(ZMenuItem item)
    {
        if(item == null)
            return;

        this.menus.put(item.getClass().getName(), item);
    }

    public ZMenuItem getMenuItem(String className)
    {
        Object obj = this.menus.get(className);
        if(obj == null)
            return null;
        return (ZMenuItem)obj;
    }

    public void addController(Controller cont)
    {
        if(cont == null)
            return;

        this.controllers.put(cont.getClass().getName(), cont);
    }

    public Controller getController(String className)
    {
        Object obj = this.controllers.get(className);
        if(obj == null)
            return null;
        return (Controller)obj;
    }

    public void addResource(Object obj)
    {
        if(obj == null)
            return;

        this.resources.put(obj.getClass().getName(), obj);
    }

    public Object getResource(String className)
    {
        return this.resources.get(className);
    }

    private void debug(Object msg)
     {
         System.out.println("AppContext>"+msg.toString());
     }
}
