/*
 * Serializable bean that holds five string fields (id, name, num, path, type), each read and
 * written through a plain getter and setter with no checks or conversion.
 */
package com.privifen.entity;

import java.io.Serializable;

public class Player implements Serializable
{
    private String id;
    private String name;
    private String num;
    private String path;
    private String type;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNum()
    {
        return num;
    }

    public void setNum(String num)
    {
        this.num = num;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * The text covers only path, name and num, so two players that differ only in id or type print
     * the same.
     */
    @Override
    public String toString()
    {
        return "Player{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", num='" + num + '\'' +
                '}';
    }
}
